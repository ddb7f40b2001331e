// Stand-in for the host's net.minecraftforge.client.event.sound.PlaySoundEvent: a sound about to play.
package net.minecraftforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private SoundInstance sound;

    public PlaySoundEvent(SoundInstance sound) {
        this.sound = sound;
    }

    public SoundInstance getSound() {
        return sound;
    }

    // Replaces the sound; null drops it.
    public void setSound(SoundInstance sound) {
        this.sound = sound;
    }
}
