/*
 * Shared volume, pitch and cooldown constants for the sound classes, plus a distance-to-pitch
 * mapping.
 */
package app.arena;

public final class SoundTuning {

    private SoundTuning() { }

    public static final float QUIET_VOLUME = 0.18F;
    public static final float FADE_VOLUME = 0.7F;
    public static final float HALF_FADE_VOLUME = 0.45F;
    public static final long SHORT_COOLDOWN = 2L;
    public static final long MEDIUM_COOLDOWN = 4L;
    public static final long LONG_COOLDOWN = 5L;
    public static final long QUAD_COOLDOWN = 4L;
    public static final float FULL_VOLUME = 1.0F;
    public static final float HALF_VOLUME = 0.5F;
    public static final float DOUBLE_VOLUME = 2.0F;
    public static final float SOFT_VOLUME = 0.2F;
    public static final float TINY_VOLUME = 0.1F;
    public static final float MUTE_VOLUME = 0.85F;
    public static final int TICK_LIMIT = 10;
    public static final float FAST_PITCH = 1.45F;

    public static float pitchFromDistance(int distance, int base) {
        // Pitch rises 0.04 per unit beyond base and is clamped to 0.75..1.45: distance 12 with
        // base 2 gives 1.15, at or below base gives 0.75, and 18 or more beyond base gives 1.45.
        return Math.max(0.75F, Math.min(1.45F, 0.75F + (distance - base) * 0.04F));
    }
}
