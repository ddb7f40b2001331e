// Stand-in for the host's net.minecraft.client.gui.screens.ReceivingLevelScreen: shown while the level arrives.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    /**
     * Esc closes it here; the game's does not.
     */
    public ReceivingLevelScreen() {
        super(Component.m_237115_("multiplayer.downloadingTerrain"));
    }
}
