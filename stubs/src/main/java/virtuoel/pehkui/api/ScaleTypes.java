// Stand-in for Pehkui's virtuoel.pehkui.api.ScaleTypes: only what the mods call.
package virtuoel.pehkui.api;

/**
 * Only height and width exist, unlike Pehkui's many types.
 */
public class ScaleTypes {
    public static final ScaleType HEIGHT = new ScaleType("height");
    public static final ScaleType WIDTH = new ScaleType("width");

    /**
     * Moves the entity's scales one tick toward their targets (the entity's tick calls this); answers
     * whether its size changed, so that the entity takes its new size.
     */
    public static boolean tickEntity(net.minecraft.world.entity.Entity entity) {
        return HEIGHT.tick(entity) | WIDTH.tick(entity);
    }
}
