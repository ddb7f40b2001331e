/*
 * Client-side filter that, at low priority, asks a shared SoundThrottle for a volume factor per
 * sound location, using monotonic milliseconds. A factor of zero or less cancels the sound, values
 * below 1 scale it, and 1 or more leave it alone. Music, records, master and voice sources bypass
 * it.
 */
package app.arena;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class SoundFilterHandler {
    
    private SoundFilterHandler() { }

    private static final SoundThrottle volumeTracker = new SoundThrottle();

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance sound = event.getSound();
        if (sound == null) return;

        SoundSource src = sound.m_8070_();
        if (src == SoundSource.MUSIC || src == SoundSource.RECORDS || src == SoundSource.MASTER || src == SoundSource.VOICE)
            return;

        float decision = volumeTracker.claimVolume(sound.m_7904_().toString(), System.nanoTime() / 1_000_000L);
        if (decision <= 0f) {
            event.setSound(null);
        } else if (decision < 1f && !(sound instanceof TickableSoundInstance)) {
            event.setSound(new VolumeScaledSound(sound, decision));
        }
    }

}
