// Stand-in for the host's net.minecraft.client.gui.screens.ChatScreen: only what the mods call.
package net.minecraft.client.gui.screens;

public class ChatScreen {
}
