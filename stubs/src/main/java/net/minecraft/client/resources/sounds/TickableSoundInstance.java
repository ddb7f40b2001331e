// Stand-in for the host's net.minecraft.client.resources.sounds.TickableSoundInstance: a sound that updates every tick.
package net.minecraft.client.resources.sounds;

/**
 * Empty here; the game's interface adds tick and isStopped.
 */
public interface TickableSoundInstance extends SoundInstance {
}
