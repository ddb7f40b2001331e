// Stand-in for the host's net.minecraft.sounds.SoundSource: only what the mods call.
package net.minecraft.sounds;

import java.util.Locale;

/** The volume slider a sound belongs to. */
public enum SoundSource {
    MASTER,
    MUSIC,
    RECORDS,
    WEATHER,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT,
    VOICE;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
