// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance: a sound to play on the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    // The sound event id.
    ResourceLocation m_7904_();

    // Resolves the sound event against the sound manager's table.
    WeighedSoundEvents m_6775_(SoundManager manager);

    // The chosen sound file.
    Sound m_5891_();

    SoundSource m_8070_();

    // Looping.
    boolean m_7775_();

    // Position relative to the listener.
    boolean m_7796_();

    // Delay in ticks before it starts.
    int m_7766_();

    float m_7769_();

    float m_7783_();

    double m_7772_();

    double m_7780_();

    double m_7778_();

    SoundInstance.Attenuation m_7438_();

    // Whether it may start silent.
    default boolean m_7784_() {
        return false;
    }

    // Whether it can be played now.
    default boolean m_7767_() {
        return true;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
