/*
 * Starts the egg's guardian phase once. When the remaining egg count falls to half of
 * RewardRoller's computed total or below, it sets halfShield, calls m_77762_ on the island data,
 * and lets OneBlockGame restore the shield.
 */
package oneblock;

import net.minecraft.server.level.ServerLevel;

/**
 * La fase de vigilantes del huevo: cuando los golpes que quedan bajan a la mitad, el escudo
 * vuelve una sola vez y trae una racha de vigilantes.
 */
final class IslandGuardian {
    private IslandGuardian() {
    }

    static void checkPhase(ServerLevel end, BoardSavedData island) {
        // Because halfShield is set before the restore call, later checks return here, and a set
        // guardians flag blocks the phase as well.
        if (island.halfShield || island.guardians
                || island.eggCount > RewardRoller.computeEggCount(island) / 2) {
            return;
        }
        island.halfShield = true;
        island.m_77762_();
        OneBlockGame.onShieldRestored(end, island);
    }
}
