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

    /**
     * Kept in a weak map and never saved, unlike Pehkui, which saves it with the entity's data.
     */
    public ScaleData getScaleData(Entity entity) {
        synchronized (data) {
            return data.computeIfAbsent(entity, e -> new ScaleData());
        }
    }

    /** Answers whether the entity's scale of this type changed this tick. */
    boolean tick(Entity entity) {
        ScaleData one = existing(entity);
        return one != null && one.tick();
    }

    /** The entity's current scale of this type (1 when it was never scaled). */
    public float scaleOf(Entity entity) {
        ScaleData one = existing(entity);
        return one == null ? 1.0F : one.getScale();
    }

    private ScaleData existing(Entity entity) {
        synchronized (data) {
            return data.get(entity);
        }
    }

    @Override
    public String toString() {
        return "pehkui:" + name;
    }
}
