/*
 * Holds the two messages the server sends to every client's director camera, together with their
 * FriendlyByteBuf encoding. Each record's write and read must touch fields in the same order, and
 * send hands either record to ArenaNetwork.sendToAll.
 */
package app.arena;

import net.minecraft.network.FriendlyByteBuf;

/** What the server tells every client's director camera: a piece to look at, or the whole list of pieces. */
public final class GolemTargetData {
    private GolemTargetData() {
    }

    /** Look at {@code targetId}, with {@code secondaryId} beside it (-1 for none), at this priority. */
    public record SendRequest(int targetId, int secondaryId, DanceScheduler.DancePriority priority) {
        public void write(FriendlyByteBuf buf) {
            buf.writeInt(targetId);
            buf.writeInt(secondaryId);
            // The priority enum is written last and read back by its class, so reordering the
            // fields here means reordering read too.
            buf.m_130068_(priority);
        }

        public static SendRequest read(FriendlyByteBuf buf) {
            return new SendRequest(buf.readInt(), buf.readInt(), buf.m_130066_(DanceScheduler.DancePriority.class));
        }
    }

    /** Every piece's entity id, the active one (-1 for none) and their states (ArrayIndexUtil.toIntArray). */
    public record SendBatch(int[] ids, int primaryId, int[] states) {
        public void write(FriendlyByteBuf buf) {
            // The arrays travel length-first through writeInts with primaryId between them, so
            // read must call readInts, readInt and readInts in that same order.
            writeInts(buf, ids);
            buf.writeInt(primaryId);
            writeInts(buf, states);
        }

        public static SendBatch read(FriendlyByteBuf buf) {
            return new SendBatch(readInts(buf), buf.readInt(), readInts(buf));
        }
    }

    /** Sends the message to every player. */
    public static void send(Object message) {
        ArenaNetwork.sendToAll(message);
    }

    private static void writeInts(FriendlyByteBuf buf, int[] values) {
        // readInts uses the length prefix written here to size its array; an empty array writes
        // only the prefix.
        buf.m_130130_(values.length);
        for (int value : values) buf.writeInt(value);
    }

    private static int[] readInts(FriendlyByteBuf buf) {
        int[] values = new int[buf.m_130242_()];
        for (int i = 0; i < values.length; i++) values[i] = buf.readInt();
        return values;
    }
}
