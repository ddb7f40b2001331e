/*
 * Lays the floor, starts a JUGADOR against ENDERMAN fight and ticks until the round ends, then
 * checks the survivor and the loser. It then spawns three zombies and drives an ArenaManager2
 * directly, to see a missile from the piglin-typed piece bounce from its first target to the next.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A fight between avatars of two forms, run by ArenaManager's tick until one is eliminated. */
class FightTest {

    @Test
    void twoFormsFightUntilOneIsEliminated() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        ArenaManager arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        ArenaFloor.startFight(arena, MobForm.JUGADOR, MobForm.ENDERMAN);
        assertTrue(arena.round.getState().isInPhase(ArenaFight.Phase.PELEA));
        PieceState ana = arena.fighters.getAvatar("v-ana");
        PieceState beto = arena.fighters.getAvatar("v-beto");

        // 20 * 300 ticks is five minutes at 20 ticks a second; the loop stops as soon as the phase
        // is TERMINADA.
        for (int t = 0; t < 20 * 300 && !arena.round.getState().isInPhase(ArenaFight.Phase.TERMINADA); t++) {
            TestGame.ticks(1);
        }

        // The round ends with one survivor; both took hits on the way.
        assertTrue(arena.round.getState().isInPhase(ArenaFight.Phase.TERMINADA));
        assertEquals(1, arena.fighters.getActiveAvatars().size());
        PieceState survivor = arena.fighters.getActiveAvatars().get(0);
        assertTrue(survivor == ana || survivor == beto);
        assertTrue(survivor.getEntity().m_21223_() < survivor.getEntity().m_21233_());
        // the eliminated avatar plays its form's death clip; a chest's forma_zombi prize may have made it a zombi mob,
        // whose body can break apart instead (DeathEffects) and is gone
        PieceState loser = survivor == ana ? beto : ana;
        assertTrue(DeathRenderHandler.isDying(loser.getEntity())
                || loser.getProfile() == MobForm.ZOMBI && loser.getEntity().m_213877_());

        // A piglin's nugget bounces once: from the rival it hits on to the nearest other one.
        double x = arena.stage.centerX(), y = arena.stage.floorY() + 1, z = arena.stage.centerZ();
        List<PieceState> pieces = new ArrayList<>();
        // Piece 0 stands 6 back; pieces 1 and 2 stand 3 and 6 to the side. From piece 1, piece 2
        // is 3 away and piece 0 about 6.7, so the bounce goes to piece 2.
        for (int i = 0; i < 3; i++) pieces.add(arena.fighters.spawnAvatar(new ViewerId("v-rebote-" + i, "Rebote" + i),
                MobForm.ZOMBI, i == 0 ? "minecraft:piglin" : "", x + 3 * i, y, z - (i == 0 ? 6 : 0), 0f));
        ArenaManager2 missiles = new ArenaManager2(arena.level, new EntitySoundPlayer(arena.level));
        assertTrue(missiles.spawnArrow(pieces.get(0), pieces.get(1), 1f, 1));
        List<PieceState> hits = new ArrayList<>();
        for (int t = 0; t < 60; t++) {
            // Every piece passes the filter and the hit callback records each piece struck in
            // order; 60 ticks give the missile time to reach both.
            missiles.tick(pieces, (name, piece) -> true, (name, piece, lift, distance, cause) -> hits.add(piece));
        }
        assertEquals(pieces.subList(1, 3), hits);
    }
}
