// Stand-in for the host's net.minecraft.world.phys.shapes.VoxelShape: only what the mods call.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A block's shape: one box in block coordinates (0..1), or nothing. */
public class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape FULL = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private final AABB box;

    private VoxelShape(AABB box) {
        this.box = box;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return FULL;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public boolean m_83281_() {
        return box == null;
    }

    /** The box, or null when the shape is empty. */
    public AABB bounds() {
        // The host throws for an empty shape instead of returning null.
        return box;
    }
}
