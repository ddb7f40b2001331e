// Stand-in for the host's net.minecraft.client.gui.screens.ReceivingLevelScreen: only what the mods call.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen {
}
