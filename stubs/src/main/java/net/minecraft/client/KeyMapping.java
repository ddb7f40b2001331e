// Stand-in for the host's net.minecraft.client.KeyMapping: only what the mods call.
package net.minecraft.client;

public class KeyMapping {
}
