// Stand-in for the host's net.minecraft.world.level.block.Mirror: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A flip of a structure: across the x axis (north and south swap) or the z axis (east and west swap). */
public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The turn that faces a block of this direction the way the flip does. */
    public Rotation m_54846_(Direction direction) {
        boolean flips = switch (this) {
            case NONE -> false;
            case LEFT_RIGHT -> direction == Direction.NORTH || direction == Direction.SOUTH;
            case FRONT_BACK -> direction == Direction.EAST || direction == Direction.WEST;
        };
        return flips ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
