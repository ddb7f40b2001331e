// Stand-in for the host's net.minecraft.client.sounds.WeighedSoundEvents: the sound files of one sound event.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.ResourceLocation;

public class WeighedSoundEvents {
    private final ResourceLocation location;
    private final List<Sound> sounds = new ArrayList<>();

    public WeighedSoundEvents(ResourceLocation location) {
        this.location = location;
        sounds.add(new Sound(location, 1.0f, 1.0f));
    }

    // The first sound file (the stand-in keeps one per event).
    public Sound sound() {
        return sounds.get(0);
    }
}
