// Stand-in for the host's net.minecraft.client.Screenshot: only what the mods call.
package net.minecraft.client;

public class Screenshot {
}
