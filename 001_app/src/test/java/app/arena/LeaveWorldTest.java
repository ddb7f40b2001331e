/*
 * Starts the game and lets the arena tick so MessageRouter holds text, then passes null to the
 * client's m_91320_ and ticks once. The router's current text must then be null.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Leaving the world forgets the arena's state, so the next world's HUD starts clean. */
class LeaveWorldTest {

    @Test
    void theHudStateIsForgottenOnLeavingTheWorld() throws Exception {
        TestGame.start();
        TestGame.ticks(3);
        // the arena's tick sent its next round step
        assertNotNull(MessageRouter.currentText());
        Minecraft.m_91087_().m_91320_(null);
        TestGame.ticks(1);
        assertNull(MessageRouter.currentText());
    }
}
