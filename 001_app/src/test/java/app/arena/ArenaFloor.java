/*
 * Lays the arena's floor disc into the empty level and starts a two-avatar fight, so the arena
 * tests can run with a floor and a live fight. The disc is built from the stage's centre, radius
 * and floor height, and startFight uses the crowd actions a viewer would, then ticks until the
 * fight phase.
 */
package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Fight setup shared by the arena tests: the floor the map would have, and two avatars that start a fight. */
final class ArenaFloor {
    private ArenaFloor() {
    }

    /** The stand-in world is empty: lay the arena's floor disc as its map would have it. */
    static void lay(ArenaManager arena) {
        lay(arena, Blocks.f_50062_);
    }

    /** The same disc, of the given block. */
    static void lay(ArenaManager arena, Block block) {
        // A cell is part of the disc when dx² + dz² ≤ r²; with r = 2, (1, 1) gives 2 and is laid,
        // while (2, 1) gives 5 and is not.
        int cx = arena.stage.blockX();
        int cz = arena.stage.blockZ();
        int r = arena.stage.radius();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz <= r * r) {
                    arena.level.m_7731_(new BlockPos(cx + dx, arena.stage.floorY(), cz + dz),
                            block.m_49966_(), 18);
                }
            }
        }
    }

    /**
     * Opens the enrolment, places two avatars of the given forms 4 blocks apart at the centre and starts the
     * fight the way the "empezar-pelea" action does, ticking through the countdown.
     */
    static void startFight(ArenaManager arena, MobForm first, MobForm second) {
        ViewerId ana = new ViewerId("v-ana", "Ana");
        ViewerId beto = new ViewerId("v-beto", "Beto");
        // Enrolment is opened first, as empezar-pelea follows the phase order.
        arena.crowd.perform(ArenaAction.ABRIR_INSCRIPCIONES, ana, 1, 0);
        double x = arena.stage.centerX();
        double z = arena.stage.centerZ();
        double y = arena.stage.floorY() + 1;
        arena.fighters.spawnAvatar(ana, first, "", x - 2, y, z, 0f);
        arena.fighters.spawnAvatar(beto, second, "", x + 2, y, z, 180f);
        arena.crowd.perform(ArenaAction.EMPEZAR_PELEA, ana, 1, 0);
        // At most 400 ticks, stopping as soon as the phase is PELEA; if it never comes the method
        // still returns without failing.
        for (int i = 0; i < 400 && !arena.round.getState().isInPhase(ArenaFight.Phase.PELEA); i++) {
            TestGame.ticks(1);
        }
    }
}
