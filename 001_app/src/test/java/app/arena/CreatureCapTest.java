/*
 * Fills the nether with 1000 zombies spawned under the summon flag, then sends a summoning gift
 * from the app. The test checks that the players see the cap notice on the action bar and that no
 * result comes back for the gift.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

/** With 1000 summoned creatures a summoning gift waits, and the players are told so on the action bar. */
class CreatureCapTest {

    @Test
    void aSummoningGiftWaitsAtTheCapWithANotice() throws Exception {
        TestGame.start();
        // The arena keeps stray mobs out of the overworld, so the summoned crowd stands in the nether.
        ServerLevel level = TestGame.server.m_129880_(Level.f_46429_);
        SummonTracker.withSummonFlag(() -> {
            for (int i = 0; i < 1000; i++) {
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                // i % 40 and i / 40 + 20 lay the zombies out 40 to a row, so 1000 zombies fill 25
                // rows.
                zombie.m_6034_(i % 40, 64, i / 40 + 20);
                level.m_7967_(zombie);
            }
        });
        CompanionApp app = AppHelper.connect();
        ChatLog.install();
        ChatLog.mark();
        app.type("creeper-cargado {} Ana");
        AppHelper.await(() -> ChatLog.printed().contains("[actionbar]"));
        // Twenty more ticks give the gift time to send a result if it had run, so the zero count
        // below is meaningful.
        TestGame.ticks(20);
        String printed = ChatLog.printed();
        assertTrue(printed.contains("[actionbar] Jugador: There are too many creatures (over 1000): summoning gifts wait"), printed);
        assertEquals(0, AppHelper.lines(app, "resultado").size(), "the gift ran at the cap");
    }
}
