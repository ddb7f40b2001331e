/*
 * Plays the End phase through to its finale by breaking the player's slot, then hits the egg until
 * the game is won. tagged collects the entities that carry a tag and pass m_6084_, and
 * respawnIfDead brings the single player back so both loops can go on. The first hit must clear
 * eggPending and leave a positive eggCount. The last hit must leave eggCount at 0 and mark both
 * the End board and the m_129783_ board as won.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The egg finale: the End finished, the first hit drops the shield, the last hit wins the game. */
class EggFinaleTest {

    /**
     * An entity is kept only if it carries the tag and passes m_6084_, so entities that fail that
     * check are not counted as targets.
     */
    private static List<Entity> tagged(ServerLevel level, String tag) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity.m_19880_().contains(tag) && entity.m_6084_()) found.add(entity);
        }
        return found;
    }

    /** A player killed on the way (a bad-luck prize, a guardian) comes back, as a person does, and goes on. */
    private static void respawnIfDead() {
        // This reads the first entry of the server's player list, so it assumes the single player
        // of this test.
        if (TestGame.server.m_6846_().m_11314_().get(0).m_21224_()) Game.handle("respawn");
    }

    @Test
    void theEggsLastHitWinsTheGame() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel end = TestGame.server.m_129880_(Level.f_46430_);
        player.m_8999_(end, 0.5, 70, 0.5, 0, 0);
        TestGame.ticks(3);
        BoardSavedData board = OneBlockEvents2.getIsland(end);
        assertTrue(board.isIslandBuilt(), "the End island was not built on arrival");

        // The End's phases are played out by breaking the player's slot.
        BlockPos slot = board.getSlot(OneBlockSlots.slotOf(player)).getCell().pos();
        // The loop is capped at 2000 breaks, so a game that never finishes fails at the eggPending
        // assertion instead of hanging.
        for (int i = 0; i < 2000 && !board.getGame().isFinished(); i++) {
            respawnIfDead();
            IslandGameTest.breakBlock(end, slot);
            TestGame.ticks(1);
        }
        assertTrue(board.eggPending, "the egg does not wait for its first hit");

        // Among the egg-tagged entities, only one of type EntityType.f_271243_ is the target; if
        // none is found, assertNotNull fails.
        Entity egg = tagged(end, OneBlockGame.EGG_TAG).stream()
                .filter(e -> e.m_6095_() == net.minecraft.world.entity.EntityType.f_271243_).findFirst().orElse(null);
        assertNotNull(egg, "no egg to hit");
        int hits = 0;
        // The loop is capped at 500 rounds so the test cannot run forever; it fails at the
        // board.won assertion instead.
        for (int i = 0; i < 500 && !board.won; i++) {
            // Guardians that come back with the shield are beaten at once.
            tagged(end, EggGuardians.GUARDIAN_TAG).forEach(Entity::m_146870_);
            // The target is looked up again each round by the egg's type, falling back to the
            // first egg entity if no tagged one of that type remains.
            Entity target = tagged(end, OneBlockGame.EGG_TAG).stream()
                    .filter(e -> e.m_6095_() == egg.m_6095_()).findFirst().orElse(egg);
            respawnIfDead();
            Game.handle("attack " + target.m_19879_());
            // Only the first round checks the shield drop and records the eggCount left after it.
            if (i == 0) {
                assertFalse(board.eggPending, "the first hit did not drop the shield");
                hits = board.eggCount;
                assertTrue(hits > 0);
            }
            TestGame.ticks(21);
        }
        assertTrue(board.won, "the last hit did not win");
        assertEquals(0, board.eggCount);
        assertTrue(OneBlockEvents2.getIsland(TestGame.server.m_129783_()).won);
    }
}
