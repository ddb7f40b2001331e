/*
 * Packs the four counters into one PocketEntry and sends it through PocketSettings, always passing
 * -1 as the last argument.
 */
package oneblock;

import net.minecraft.server.level.ServerPlayer;

/** Manda al cliente los contadores de la chatarreria del jugador. */
final class ScrapSync {
    private ScrapSync() {
    }

    static void send(ServerPlayer player, long spent, long rest, long blocks, long blocksNow) {
        PocketSettings.send(player, new PocketSettings.PocketEntry(spent, rest, blocks, blocksNow), -1);
    }
}
