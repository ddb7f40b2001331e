// Stand-in for the host's net.minecraft.client.resources.sounds.TickableSoundInstance: only what the mods call.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance {
}
