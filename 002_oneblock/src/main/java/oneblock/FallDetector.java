package oneblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Detects whether a player is falling below their island: airborne, below the top of their
 * slot's island and with no solid block anywhere beneath. Creative and spectator players are
 * never counted.
 */
public final class FallDetector {

    private FallDetector() {}

    public static boolean isFallingBelowIsland(ServerPlayer player) {
        if (OneBlockEvents2.getSettings() == null || player.m_7500_() || player.m_5833_()) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        if (!Dimensions.isKnownDimension(level.m_46472_())) {
            return false;
        }
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        if (!board.isIslandBuilt()) {
            return false;
        }
        BlockPos origin = board.getSlot(OneBlockSlots.slotOf(player)).getCell().pos();
        // One above the slot center: with a center at y 64 the top is 65, so a player at 64.9 can
        // count and one at 65.0 cannot.
        int islandTopY = origin.m_123342_() + 1;
        if (player.m_20096_() || player.m_20186_() >= islandTopY) {
            return false;
        }
        // onGround is passed as false because grounded players already returned above.
        return isFallingBelow(false, player.m_20186_(), islandTopY, hasSolidBelow(level, player.m_20183_()));
    }

    /** Airborne and below the island top, with nothing solid under the feet, counts as falling below the island. */
    static boolean isFallingBelow(boolean onGround, double playerY, int islandTopY, boolean solidBelow) {
        return !onGround && playerY < islandTopY && !solidBelow;
    }

    /** True if a non-air block sits anywhere in the column from the feet down to the world floor. */
    private static boolean hasSolidBelow(ServerLevel level, BlockPos feet) {
        BlockPos.MutableBlockPos scan = feet.m_122032_();
        // Starts at the feet block and includes the lowest build height, so a long fall can scan
        // the whole column.
        while (scan.m_123342_() >= level.m_141937_()) {
            if (!level.m_8055_(scan).m_60795_()) {
                return true;
            }
            scan.m_122173_(Direction.DOWN);
        }
        return false;
    }
}
