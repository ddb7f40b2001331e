// Stand-in for the host's net.minecraft.client.OptionInstance: only what the mods call.
package net.minecraft.client;

public class OptionInstance {
}
