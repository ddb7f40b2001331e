// Stand-in for the host's net.minecraft.client.gui.screens.MenuScreens: only what the mods call.
package net.minecraft.client.gui.screens;

public class MenuScreens {
}
