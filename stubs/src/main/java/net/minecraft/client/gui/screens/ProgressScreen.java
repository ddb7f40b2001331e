// Stand-in for the host's net.minecraft.client.gui.screens.ProgressScreen: a progress message while something loads.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(boolean clearScreenAfterStop) {
        // clearScreenAfterStop is ignored, unlike the game's.
        super(Component.m_237119_());
    }
}
