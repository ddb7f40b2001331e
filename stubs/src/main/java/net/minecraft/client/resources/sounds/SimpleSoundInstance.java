// Stand-in for the host's net.minecraft.client.resources.sounds.SimpleSoundInstance: a plain sound at a place.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected float volume;
    protected float pitch;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected SoundInstance.Attenuation attenuation;
    protected boolean relative;
    private WeighedSoundEvents resolved;

    /**
     * The random argument is ignored in this stub; the game keeps it and uses it to pick one of
     * the event's weighted sound files when the sound is resolved.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
            double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public WeighedSoundEvents m_6775_(SoundManager manager) {
        resolved = manager.m_120384_(location);
        return resolved;
    }

    @Override
    public Sound m_5891_() {
        return resolved == null ? null : resolved.sound();
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }

    @Override
    public boolean m_7775_() {
        return looping;
    }

    @Override
    public boolean m_7796_() {
        return relative;
    }

    @Override
    public int m_7766_() {
        return delay;
    }

    @Override
    public float m_7769_() {
        // Returns the stored volume as is; the game multiplies it by the resolved sound file's own
        // volume.
        return volume;
    }

    @Override
    public float m_7783_() {
        // Returns the stored pitch as is; the game multiplies it by the resolved sound file's own
        // pitch.
        return pitch;
    }

    @Override
    public double m_7772_() {
        return x;
    }

    @Override
    public double m_7780_() {
        return y;
    }

    @Override
    public double m_7778_() {
        return z;
    }

    @Override
    public SoundInstance.Attenuation m_7438_() {
        return attenuation;
    }
}
