// Stand-in for the host's net.minecraft.client.gui.screens.DisconnectedScreen: why the game left the world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Component reason;

    public DisconnectedScreen(Component reason) {
        super(Component.m_237113_("Disconnected"));
        this.reason = reason;
        System.out.println("[client] desconectado: " + reason.getString());
    }

    @Override
    protected void m_7856_() {
        // Always goes to a new TitleScreen; the game's returns to the screen it was given.
        m_142416_(Button.m_253074_(Component.m_237113_("Back to title screen"), button -> f_96541_.m_91152_(new TitleScreen()))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 2 + 20, 200, 20).m_253136_());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + ": " + reason.getString();
    }
}
