/*
 * Listens on the client for every sound about to play and replaces those whose id matches either
 * of two SoundEvents constants with a RandomPitchSound. The replacement keeps the original source
 * and position but uses a fixed 0.5 volume, no attenuation and a pitch between 0.8 and 1.0 drawn
 * from the shared random.
 */
package app.arena;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class SoundPitchRandomizer {

    static final float VOLUME = 0.5F;

    private SoundPitchRandomizer() {}

    static final RandomSource random = RandomSource.m_216327_();

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();

        // A RandomPitchSound that comes back through this handler is left alone, so it is not
        // wrapped again.
        if (sound == null || sound instanceof RandomPitchSound) {
            return;
        }

        ResourceLocation id = sound.m_7904_();

        if (!id.equals(SoundEvents.f_12090_.m_11660_())
                && !id.equals(SoundEvents.f_12089_.m_11660_())) {
            return;
        }

        // A random value of 0.5 gives a pitch of 0.8 + 0.5 * 0.2 = 0.9.
        float pitch = 0.8f + random.m_188501_() * 0.2f;
        SoundEvent replacement = SoundEvents.f_12090_.m_11660_().equals(id)
                ? SoundEvents.f_12090_
                : SoundEvents.f_12089_;

        event.setSound(new RandomPitchSound(replacement, sound.m_8070_(),
                pitch, sound.m_7772_(), sound.m_7780_(), sound.m_7778_()));
    }

    static final class RandomPitchSound extends SimpleSoundInstance {

        RandomPitchSound(SoundEvent event, SoundSource source, float pitch, double x, double y, double z) {
            // The volume is fixed at 0.5 here, and Attenuation.NONE means distance does not reduce
            // the level.
            super(event.m_11660_(), source,
                    0.5f,
                    pitch, random, false, 0, SoundInstance.Attenuation.NONE, x, y, z, false);
        }
    }
}
