// Stand-in for the host's net.minecraft.SharedConstants: only what the mods call.
package net.minecraft;

/** Constants of the game. */
public final class SharedConstants {
    public static final String VERSION_NAME = "1.20.1";
    public static final int TICKS_PER_SECOND = 20;

    private static final WorldVersion CURRENT = () -> VERSION_NAME;

    private SharedConstants() {
    }

    /** The game's current version. */
    public static WorldVersion m_183709_() {
        return CURRENT;
    }
}
