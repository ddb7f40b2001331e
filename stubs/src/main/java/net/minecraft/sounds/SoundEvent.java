// Stand-in for the host's net.minecraft.sounds.SoundEvent: only what the mods call.
package net.minecraft.sounds;

public class SoundEvent {
}
