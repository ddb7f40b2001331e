// Stand-in for the host's net.minecraft.client.gui.screens.ChatScreen: the chat line being typed.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Unlike the game's ChatScreen, it builds no input field.
 */
public class ChatScreen extends Screen {
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

}
