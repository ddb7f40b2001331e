// Stand-in for the host's net.minecraft.network.chat.TextColor: only what the mods call.
package net.minecraft.network.chat;

public class TextColor {
}
