// Stand-in for the host's net.minecraft.client.gui.screens.TitleScreen: the main menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * No buttons are built, unlike the game's main menu.
 */
public class TitleScreen extends Screen {
    private final boolean fading;

    public TitleScreen() {
        this(false);
    }

    // With fading the logo fades in, as on the first start.
    public TitleScreen(boolean fading) {
        super(Component.m_237115_("narrator.screen.title"));
        this.fading = fading;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
