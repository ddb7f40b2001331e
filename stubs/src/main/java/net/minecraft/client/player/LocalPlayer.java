// Stand-in for the host's net.minecraft.client.player.LocalPlayer: only what the mods call.
package net.minecraft.client.player;

public class LocalPlayer {
}
