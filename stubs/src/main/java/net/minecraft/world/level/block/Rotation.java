// Stand-in for the host's net.minecraft.world.level.block.Rotation: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn of a structure about the vertical axis, in quarter turns clockwise. */
public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarterTurns;

    Rotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    public Direction m_55954_(Direction direction) {
        if (direction.m_122430_() != 0) {
            return direction;
        }
        Direction turned = direction;
        for (int i = 0; i < quarterTurns; i++) {
            turned = turned.clockWise();
        }
        return turned;
    }
}
