// Stand-in for the host's net.minecraft.client.gui.screens.DeathScreen: shown while the player is dead.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** "You Died!" and the button that brings the player back. */
public class DeathScreen extends Screen {
    public DeathScreen() {
        super(Component.m_237113_("You Died!"));
    }

    @Override
    protected void m_7856_() {
        // Only Respawn is built; the game's screen also has a title-screen button.
        m_142416_(Button.m_253074_(Component.m_237113_("Respawn"), button -> f_96541_.f_91074_.respawn())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
