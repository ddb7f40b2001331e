// Stand-in for the host's net.minecraft.client.sounds.SoundManager: plays a sound by printing one line.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();

    // The sound files of a sound event.
    public WeighedSoundEvents m_120384_(ResourceLocation location) {
        // Any id gets an entry with one sound file, made on first request, while the game returns
        // null for an id missing from its loaded sound table.
        return registry.computeIfAbsent(location, WeighedSoundEvents::new);
    }

    // Plays a sound: listeners of PlaySoundEvent may change or drop it first.
    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance played = event.getSound();
        if (played == null || !played.m_7767_()) return;
        played.m_6775_(this);
        System.out.println(String.format(Locale.ROOT, "[sound] %s (%s) volume %.2f pitch %.2f at %.1f %.1f %.1f",
                played.m_7904_(), played.m_8070_(), played.m_7769_(), played.m_7783_(),
                played.m_7772_(), played.m_7780_(), played.m_7778_()));
    }
}
