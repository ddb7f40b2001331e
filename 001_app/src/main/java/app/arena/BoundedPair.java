package app.arena;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Un par (tipo, cantidad) que viaja por red. La cantidad se recorta a
 * 1..{@link #MAX_PERCENT} al construirlo, así todo el que lo recibe la
 * tiene ya dentro de rango.
 */
public record BoundedPair(int kind, int percent) {
    public static final int MAX_PERCENT = 100;

    public BoundedPair {
        // For example, 0 becomes 1 and 250 becomes 100; kind is not clamped.
        percent = Math.max(1, Math.min(MAX_PERCENT, percent)); // entre 1 y MAX_PERCENT
    }

    public void write(final FriendlyByteBuf buf) {
        // Ambos como VarInt
        buf.m_130130_(this.kind);
        buf.m_130130_(this.percent);
    }

    public static BoundedPair read(final FriendlyByteBuf buf) {
        // The read order must match write: kind first, then percent.
        return new BoundedPair(buf.m_130242_(), buf.m_130242_());
    }
}
