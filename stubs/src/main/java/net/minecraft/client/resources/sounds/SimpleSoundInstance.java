// Stand-in for the host's net.minecraft.client.resources.sounds.SimpleSoundInstance: only what the mods call.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
