// Stand-in for the host's net.minecraftforge.client.event.sound.PlaySoundEvent: only what the mods call.
package net.minecraftforge.client.event.sound;

public class PlaySoundEvent {
}
