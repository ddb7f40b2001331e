// Stand-in for the host's net.minecraft.client.gui.screens.LevelLoadingScreen: only what the mods call.
package net.minecraft.client.gui.screens;

public class LevelLoadingScreen {
}
