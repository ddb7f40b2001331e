// Stand-in for the host's net.minecraft.sounds.SoundSource: only what the mods call.
package net.minecraft.sounds;

public class SoundSource {
}
