// Stand-in for the host's net.minecraftforge.common.MinecraftForge: only what the mods call.
package net.minecraftforge.common;

public class MinecraftForge {
}
