// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance: only what the mods call.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
