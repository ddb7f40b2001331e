// Stand-in for the host's net.minecraft.Util: only what the mods call.
package net.minecraft;

/** Small helpers of the game. */
public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock (for measuring time spans). */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
