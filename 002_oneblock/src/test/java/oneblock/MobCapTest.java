/*
 * Fills the level with 1000 zombies created inside SummonTracker.runMarked, so they count as
 * summoned creatures. A connected CompanionApp then sends an invocar-zombi gift while twenty ticks
 * run and printed output is captured. The gift must wait: the action bar warning is printed and no
 * resultado line comes back to the app.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;

/** With 1000 summoned creatures a summoning gift waits, and every player is told so on the action bar. */
class MobCapTest {

    @Test
    void summoningGiftWaitsAtTheCapWithAWarning() throws Exception {
        TestGame.start();
        ServerLevel level = TestGame.server.m_129783_();
        SummonTracker.runMarked(() -> {
            for (int i = 0; i < 1000; i++) {
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                // A grid 40 wide: zombie 85 goes to x 5, z 22, so no two share a spot.
                zombie.m_6034_(i % 40, 64, i / 40 + 20);
                level.m_7967_(zombie);
            }
        });
        CompanionApp app = TestGame.connect();
        String printed;
        try {
            printed = TestGame.printedWhile(() -> {
                assertTrue(app.type("invocar-zombi {} Ana"));
                for (int i = 0; i < 20; i++) {
                    TestGame.ticks(1);
                    // Real-time pauses between ticks give the app's connection time to carry its
                    // lines.
                    Thread.sleep(20);
                }
            });
        } finally {
            // Closed in finally, so a failing step does not leave the connection open for later
            // tests.
            app.close();
        }
        assertTrue(printed.contains("[actionbar] Jugador: Too many creatures (over 1000)"), printed);
        assertFalse(app.received().stream().anyMatch(l -> l.contains("\"tipo\":\"resultado\"")), "the gift ran at the cap");
    }
}
