// Stand-in for the host's net.minecraft.client.Minecraft: only what the mods call.
package net.minecraft.client;

public class Minecraft {
}
