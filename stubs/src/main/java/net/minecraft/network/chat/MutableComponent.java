// Stand-in for the host's net.minecraft.network.chat.MutableComponent: only what the mods call.
package net.minecraft.network.chat;

public class MutableComponent {
}
