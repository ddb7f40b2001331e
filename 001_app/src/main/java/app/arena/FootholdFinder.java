/*
 * Plans footholds for a MutantEntity along a direction by taking the cells of TrackedRoute's path
 * and giving each one a ground height near the mob's feet.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class FootholdFinder {
    private FootholdFinder() {
    }

    public static List<Footprint> findFootholds(Entity mutant, double dirX, double dirZ) {
        if (!(mutant instanceof MutantEntity)) {
            return null;
        }
        Level level = mutant.m_9236_();
        // Feet height is the floor of the bounding box's minimum y. The search starts one block
        // below it.
        int feetY = Mth.m_14107_(mutant.m_20191_().f_82289_);
        ArrayList<Footprint> result = new ArrayList<Footprint>();
        for (int[] cell : TrackedRoute.cellsAlong(TrackedRoute.bounds(mutant.m_20185_(), mutant.m_20189_(), dirX, dirZ))) {
            Integer groundY = FootholdFinder.findGroundY(level, cell[0], feetY - 1, cell[1]);
            // The first flag is true only for the first cell. The last flag records whether ground
            // was found, and when it was not, the height falls back to one block below the feet.
            result.add(new Footprint(cell[0], groundY != null ? groundY : feetY - 1, cell[1], result.isEmpty(), groundY != null));
        }
        return result;
    }

    // Searches up to three blocks below, then above, the given height for a standable block.
    private static Integer findGroundY(Level level, int x, int near, int z) {
        // Checks alternate outward from the start height, lower side first. For near=63 the order
        // is 63, 62, 64, 61, 65, 60, 66, and the method returns null after that.
        for (int offset = 0; offset <= 3; ++offset) {
            if (FootholdFinder.isStandable(level, x, near - offset, z)) {
                return near - offset;
            }
            if (offset <= 0 || !FootholdFinder.isStandable(level, x, near + offset, z)) continue;
            return near + offset;
        }
        return null;
    }

    /**
     * A height counts only when the block there passes the face check toward UP and the block
     * above it fails the face check toward DOWN.
     */
    private static boolean isStandable(Level level, int x, int groundY, int z) {
        BlockPos ground = new BlockPos(x, groundY, z);
        return level.m_8055_(ground).m_60783_(level, ground, Direction.UP) && !level.m_8055_(ground.m_7494_()).m_60783_(level, ground.m_7494_(), Direction.DOWN);
    }
}
