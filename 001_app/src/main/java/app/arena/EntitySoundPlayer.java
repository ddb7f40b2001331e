/*
 * Plays sound cues on a server level, mostly at a living entity. Many cue methods first pass
 * level.m_46467_() to one of four ChannelThrottle fields built from SoundTuning cooldowns, and
 * skip the sound when allow returns false; the others play on every call. Entity cues go through
 * playEntitySound and broadcasts through playSoundToAll. Throttle state belongs to the instance,
 * so two players on one level limit their cues separately.
 */
package app.arena;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class EntitySoundPlayer {

    private final ServerLevel level;
    /**
     * A throttle is shared by every cue that checks it, so one cue can hold back another;
     * shortTimer serves playShortCue and playRareCue.
     */
    private final ChannelThrottle shortTimer = new ChannelThrottle(SoundTuning.SHORT_COOLDOWN);
    /**
     * mediumTimer gates playLongCue, playClickCue, playChimeCue, playTwinkleCue and playPingCue;
     * longTimer gates only playMediumCue.
     */
    private final ChannelThrottle mediumTimer = new ChannelThrottle(SoundTuning.MEDIUM_COOLDOWN);
    private final ChannelThrottle longTimer = new ChannelThrottle(SoundTuning.LONG_COOLDOWN);
    private final ChannelThrottle rareTimer = new ChannelThrottle(SoundTuning.QUAD_COOLDOWN);
    private final ActionCooldown cooldown = new ActionCooldown();

    public EntitySoundPlayer(ServerLevel level) {
        this.level = level;
    }

    public static void silenceEntity(LivingEntity entity) {
        // Calls m_20225_(true) only when m_20067_() is false; being static, it involves no level
        // or throttle.
        if (!entity.m_20067_()) entity.m_20225_(true);
    }

    public void playShortCue(LivingEntity entity) {
        if (shortTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_12316_, SoundTuning.QUIET_VOLUME, 1.05F);
    }

    public void playMediumCue(LivingEntity entity) {
        if (longTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_12346_, SoundTuning.FADE_VOLUME, 1.0F);
    }

    public void playLongCue(LivingEntity entity) {
        if (mediumTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_11668_, SoundTuning.HALF_FADE_VOLUME, 1.7F);
    }

    public void playRareCue(LivingEntity entity) {
        if (shortTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_12317_, SoundTuning.QUIET_VOLUME, 1.3F);
    }

    public void playSoftCue(LivingEntity entity) {
        // Unthrottled, like playThudCue, playQuietCue and playLoudCue, so it plays on every call.
        playEntitySound(entity, SoundEvents.f_12057_, SoundTuning.QUIET_VOLUME, 0.8F);
    }

    public void playClickCue(LivingEntity entity) {
        if (mediumTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_11993_, SoundTuning.QUIET_VOLUME, 0.8F);
    }

    public void playThudCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_12032_, SoundTuning.QUIET_VOLUME, 0.9F);
    }

    public void playHostileAt(ServerLevel level, double x, double y, double z) {
        // Uses the level argument, not the field, files the sound under HOSTILE rather than
        // PLAYERS, and skips throttling.
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_11668_, SoundSource.HOSTILE, SoundTuning.QUIET_VOLUME, 0.9F);
    }

    public void playQuietCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_12473_, 0.10800001F, 0.9F);
    }

    public void playBlockSoundAt(ServerLevel level, double x, double y, double z, BlockState state) {
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), state.m_60827_().m_56775_(), SoundSource.HOSTILE, 0.10800001F, 1.1F);
    }

    public void playLoudCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_215762_, SoundTuning.HALF_VOLUME, 0.8F);
    }

    public void playChimeCue(LivingEntity entity) {
        if (mediumTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_12521_, SoundTuning.SOFT_VOLUME, 1.25F);
    }

    public void playKnockCue(LivingEntity entity) {
        if (rareTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_11913_, SoundTuning.HALF_VOLUME, 1.0F);
    }

    public void playTwinkleCue(LivingEntity entity) {
        if (mediumTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_215772_, SoundTuning.SOFT_VOLUME, 1.0F);
    }

    public void playPingCue(LivingEntity entity) {
        if (mediumTimer.allow(level.m_46467_()))
            playEntitySound(entity, SoundEvents.f_215771_, SoundTuning.SOFT_VOLUME, 1.0F);
    }

    public void playPitchedDefault(int distance, int base) {
        // Distance 10 with base 5 gives pitch 0.75 + 5 × 0.04 = 0.95.
        playSoundToAll(SoundEvents.f_12216_.m_203334_(), SoundTuning.MUTE_VOLUME, SoundTuning.pitchFromDistance(distance, base));
    }

    public void playDefaultSound() {
        playSoundToAll(SoundEvents.f_12275_, SoundTuning.FULL_VOLUME, SoundTuning.FULL_VOLUME);
    }

    public boolean playPlayersIfDue(int interval, double x, double y, double z) {
        // Returns whether it played. Intervals below TICK_LIMIT always play; otherwise, after an
        // accepted call at time 100, a call at 102 returns false and one at 104 plays.
        if (!cooldown.tryTrigger(interval, level.m_46467_())) return false;
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12090_, SoundSource.PLAYERS, SoundTuning.TINY_VOLUME, SoundTuning.FAST_PITCH);
        return true;
    }

    public void playEquipmentSound(LivingEntity entity, String kind) {
        SoundEvent main;
        float volume = 0.7F;
        float pitch;
        float chime;

        // kind is matched exactly; unknown strings take the default branch, and a null kind makes
        // this string switch throw NullPointerException.
        switch (kind) {
            case "escudo" -> {
                main = SoundEvents.f_12346_;
                pitch = 0.9F;
                chime = 1.22F;
            }
            case "espada" -> {
                main = SoundEvents.f_11887_;
                pitch = 1.25F;
                chime = 1.42F;
            }
            case "armadura" -> {
                main = SoundEvents.f_11673_;
                pitch = 1.0F;
                chime = 1.28F;
            }
            case "totem" -> {
                main = SoundEvents.f_12513_;
                // After the halving below, the totem plays at 0.425 while the other main sounds
                // play at 0.35.
                volume = 0.85F;
                pitch = 1.05F;
                chime = 1.2F;
            }
            case "curar" -> {
                // No main sound here or in the default branch, so only the chime plays.
                main = null;
                pitch = 1.45F;
                chime = 1.45F;
            }
            default -> {
                main = null;
                pitch = 1.15F;
                chime = 1.35F;
            }
        }

        // Height is the entity's m_20206_() times 0.65, at least 0.9: 1.8 gives 1.17, while 1.0
        // gives 0.65, which is raised to 0.9.
        BlockPos pos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() + Math.max(0.9, entity.m_20206_() * 0.65), entity.m_20189_());
        if (main != null) level.m_5594_(null, pos, main, SoundSource.PLAYERS, volume * 0.5F, pitch);
        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5F, chime);
    }

    public void playBellCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_11913_, SoundTuning.DOUBLE_VOLUME * 0.4F, 1.18F);
    }

    public void playEntityTypeSound(LivingEntity entity) {
        // The variant is chosen by the entity type's registry key string.
        MobSoundTable.SoundVariant variant = MobSoundTable.forMob(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
        ResourceLocation soundId = ResourceLocation.m_135820_(variant.soundId());
        SoundEvent sound = soundId == null ? null : BuiltInRegistries.f_256894_.m_7745_(soundId);
        // If the parsed id or the registry lookup is null, f_12363_ plays instead, still with the
        // variant's pitch.
        playEntitySound(entity, sound != null ? sound : SoundEvents.f_12363_, 1.6F, variant.pitch());
    }

    public void playLandCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_215762_, 1.3F, 0.8F);
    }

    public void playHurtCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_11867_, 1.1F, 0.6F);
    }

    public void playStepCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_11857_, 0.9F, 0.95F);
    }

    public void playSplashCue(LivingEntity entity) {
        playEntitySound(entity, SoundEvents.f_11852_, 1.0F, 1.0F);
    }

    public void playPairSound(LivingEntity entity, LivingEntity other) {
        playEntitySound(entity, SoundEvents.f_11699_, 2.0F, 1.0F);
        // Same event and volume for both; the second entity's sound uses pitch 1.2 instead of 1.0.
        playEntitySound(other, SoundEvents.f_11699_, 2.0F, 1.2F);
    }

    private void playEntitySound(LivingEntity entity, SoundEvent sound, float volume, float pitch) {
        // Plays one block above the entity's m_20186_() under SoundSource.PLAYERS, with no
        // throttling of its own.
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_() + 1.0D, entity.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    private void playSoundToAll(SoundEvent sound, float volume, float pitch) {
        // Each listed player gets the sound at their own coordinates through their own m_9236_(),
        // not through the stored level.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_())
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}
