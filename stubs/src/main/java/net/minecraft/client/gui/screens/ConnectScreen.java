// Stand-in for the host's net.minecraft.client.gui.screens.ConnectScreen: joining a server by address.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.m_237115_("connect.connecting"));
        this.parent = parent;
    }

    // Opens the screen and connects. The stand-in game has no network play: it says so and goes back.
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        ConnectScreen screen = new ConnectScreen(parent);
        minecraft.m_91152_(screen);
        System.out.println("[client] connecting to " + data.f_105362_ + " at " + address + ": the stand-in game plays no network games");
        minecraft.m_91152_(parent);
    }
}
