// Stand-in for Pehkui's virtuoel.pehkui.api.ScaleType: only what the mods call.
package virtuoel.pehkui.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

/** One way an entity can be scaled (height, width...); each entity has its own data for it. */
public class ScaleType {
    private final String name;
    private final Map<Entity, ScaleData> data = new WeakHashMap<>();

    ScaleType(String name) {
        this.name = name;
    }

    public ScaleData getScaleData(Entity entity) {
        synchronized (data) {
            return data.computeIfAbsent(entity, e -> new ScaleData());
        }
    }

    void tick(Entity entity) {
        ScaleData one;
        synchronized (data) {
            one = data.get(entity);
        }
        if (one != null) one.tick();
    }

    @Override
    public String toString() {
        return "pehkui:" + name;
    }
}
