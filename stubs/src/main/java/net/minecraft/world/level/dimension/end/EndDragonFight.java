// Stand-in for the host's net.minecraft.world.level.dimension.end.EndDragonFight: only what the mods call.
package net.minecraft.world.level.dimension.end;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;

public class EndDragonFight {
    /** What the world remembers of the dragon fight. */
    public record Data(boolean needsStateScanning, boolean dragonKilled, boolean previouslyKilled,
            boolean isRespawning, Optional<UUID> dragonUUID, Optional<BlockPos> exitPortalLocation,
            Optional<List<Integer>> gateways) {
        /** A new world's fight: nothing killed yet, the end still to be scanned. */
        public static final Data f_289709_ = new Data(true, false, false, false, Optional.empty(), Optional.empty(),
                Optional.empty());
    }
}
