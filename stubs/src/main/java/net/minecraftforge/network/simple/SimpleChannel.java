// Stand-in for the host's net.minecraftforge.network.simple.SimpleChannel: only what the mods call.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
