/*
 * Client-only wrapper that forwards every SoundInstance call to the wrapped instance unchanged,
 * except m_7769_, which multiplies the wrapped result by a fixed scale. SoundFilterHandler uses it
 * to lower a sound's volume while every other property still comes from the wrapped instance.
 */
package app.arena;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class VolumeScaledSound implements SoundInstance {

    private final SoundInstance wrapped;
    private final float volumeScale;

    /**
     * The scale is stored without checks; SoundFilterHandler passes only values strictly between 0
     * and 1.
     */
    VolumeScaledSound(SoundInstance wrapped, float volumeScale) {
        this.wrapped = wrapped;
        this.volumeScale = volumeScale;
    }

    @Override
    public ResourceLocation m_7904_() { return this.wrapped.m_7904_(); }

    @Override
    public WeighedSoundEvents m_6775_(SoundManager manager) { return this.wrapped.m_6775_(manager); }

    @Override
    public Sound m_5891_() { return this.wrapped.m_5891_(); }

    @Override
    public SoundSource m_8070_() { return this.wrapped.m_8070_(); }

    @Override
    public boolean m_7775_() { return this.wrapped.m_7775_(); }

    @Override
    public boolean m_7796_() { return this.wrapped.m_7796_(); }

    @Override
    public int m_7766_() { return this.wrapped.m_7766_(); }

    /**
     * Scaled on every call, so later changes in the wrapped volume still come through: 0.8 at
     * scale 0.5 gives 0.4.
     */
    @Override
    public float m_7769_() { return this.wrapped.m_7769_() * this.volumeScale; }

    @Override
    public float m_7783_() { return this.wrapped.m_7783_(); }

    @Override
    public double m_7772_() { return this.wrapped.m_7772_(); }

    @Override
    public double m_7780_() { return this.wrapped.m_7780_(); }

    @Override
    public double m_7778_() { return this.wrapped.m_7778_(); }

    @Override
    public SoundInstance.Attenuation m_7438_() { return this.wrapped.m_7438_(); }

    @Override
    public boolean m_7784_() { return this.wrapped.m_7784_(); }

    @Override
    public boolean m_7767_() { return this.wrapped.m_7767_(); }
}
