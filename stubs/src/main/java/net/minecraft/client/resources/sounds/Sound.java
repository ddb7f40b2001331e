// Stand-in for the host's net.minecraft.client.resources.sounds.Sound: only what the mods call.
package net.minecraft.client.resources.sounds;

public class Sound {
}
