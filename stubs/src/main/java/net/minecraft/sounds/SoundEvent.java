// Stand-in for the host's net.minecraft.sounds.SoundEvent: only what the mods call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, known by its id. */
public final class SoundEvent {

    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** A sound heard farther the louder it plays. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        // Keeps no range; the game's reaches 16 blocks, scaled by volume above 1.
        return new SoundEvent(location);
    }

    /** The sound's id. */
    public ResourceLocation m_11660_() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
