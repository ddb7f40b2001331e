// Stand-in for the host's net.minecraft.client.Options: only what the mods call.
package net.minecraft.client;

public class Options {
}
