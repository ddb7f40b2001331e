// Stand-in for the host's net.minecraft.ChatFormatting: only what the mods call.
package net.minecraft;

public class ChatFormatting {
}
