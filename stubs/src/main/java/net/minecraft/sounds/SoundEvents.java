// Stand-in for the host's net.minecraft.sounds.SoundEvents: only what the mods call.
package net.minecraft.sounds;

public class SoundEvents {
}
