// Stand-in for the host's net.minecraft.client.gui.screens.LevelLoadingScreen: shown while the world is prepared.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() {
        super(Component.m_237119_());
    }
}
