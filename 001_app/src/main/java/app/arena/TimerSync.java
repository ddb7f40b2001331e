/*
 * Sends a tick count and a long time value; read takes them back in write's order.
 */
package app.arena;

import net.minecraft.network.FriendlyByteBuf;

public record TimerSync(int ticks, long time) {
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(ticks);
        buf.writeLong(time);
    }

    public static TimerSync read(FriendlyByteBuf buf) {
        return new TimerSync(buf.m_130242_(), buf.readLong());
    }
}
