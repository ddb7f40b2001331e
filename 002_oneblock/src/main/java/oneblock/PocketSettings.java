/*
 * Keeps on the client a copy of the player's shop state sent by the server: upgrade levels, the
 * scrap counters and queued roulette spins. On the server, send builds an Update from every
 * upgrade in the default UpgradeConfig and the player's stored levels, and NetworkHandler delivers
 * it. On the client, handle queues apply, which replaces the levels, keeps the last scrap counters
 * when none are sent, and queues any spin. A login sends levels with no spin and no counters.
 */
package oneblock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * La copia en el cliente de lo que el servidor guarda del jugador para la tienda: los niveles de
 * las mejoras, los contadores de la chatarreria y los giros de la ruleta que van saliendo.
 */
@Mod.EventBusSubscriber
public final class PocketSettings {
    /** Contadores de la chatarreria: gastado, resto, bloques al vender y bloques rotos ahora. */
    public record PocketEntry(long base, long step, long count, long limit) {
        public long getBase() {
            return base;
        }

        public long getStep() {
            return step;
        }

        public long getCount() {
            return count;
        }

        public long getLimit() {
            return limit;
        }
    }

    /** Lo que manda el servidor: niveles, contadores (o null) y un giro (-1 ninguno, 0 pierde, 1 gana). */
    record Update(Map<String, Integer> levels, PocketEntry scrap, int spin) {
        void write(FriendlyByteBuf buf) {
            // Field order on the wire: entry count, then id (up to 64 characters) and level per
            // entry, a presence flag and four longs for the counters, and finally the shifted
            // spin. read consumes the fields in this same order.
            buf.m_130130_(levels.size());
            levels.forEach((id, level) -> {
                buf.m_130072_(id, 64);
                buf.m_130130_(level);
            });
            buf.writeBoolean(scrap != null);
            if (scrap != null) {
                buf.writeLong(scrap.base());
                buf.writeLong(scrap.step());
                buf.writeLong(scrap.count());
                buf.writeLong(scrap.limit());
            }
            // The spin is written plus one, so -1 travels as 0; read subtracts the one again.
            buf.m_130130_(spin + 1);
        }

        static Update read(FriendlyByteBuf buf) {
            Map<String, Integer> levels = new HashMap<>();
            for (int n = buf.m_130242_(); n > 0; n--) {
                levels.put(buf.m_130136_(64), buf.m_130242_());
            }
            PocketEntry scrap = buf.readBoolean()
                    ? new PocketEntry(buf.readLong(), buf.readLong(), buf.readLong(), buf.readLong())
                    : null;
            return new Update(levels, scrap, buf.m_130242_() - 1);
        }

        static void handle(Update update, Supplier<NetworkEvent.Context> ctx) {
            // apply runs later through enqueueWork rather than on the network thread, and the
            // packet is marked handled right away.
            ctx.get().enqueueWork(() -> apply(update));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * These statics are shared by the queued network work and the readers, and every access goes
     * through synchronized methods of this class.
     */
    private static final Map<String, Integer> LEVELS = new HashMap<>();
    private static PocketEntry current;
    private static final Deque<Boolean> SPINS = new ArrayDeque<>();
    private static int spinsReceived;

    private PocketSettings() {
    }

    static synchronized void apply(Update update) {
        // Levels are replaced wholesale, so an id missing from the update falls back to 0 in
        // getLevel.
        LEVELS.clear();
        LEVELS.putAll(update.levels());
        // A null scrap means the update carried no counters, so the last known ones stay.
        if (update.scrap() != null) {
            current = update.scrap();
        }
        // Example: spin 1 queues true, 0 queues false, and -1 adds nothing and leaves the count
        // unchanged.
        if (update.spin() >= 0) {
            SPINS.add(update.spin() == 1);
            spinsReceived++;
        }
    }

    // --- cliente ---

    static synchronized int getLevel(String id) {
        return LEVELS.getOrDefault(id, 0);
    }

    static int settingValue(String id) {
        return getLevel(id);
    }

    static int upgradeLevel(String id) {
        return getLevel(id);
    }

    static int slotsFor(String id) {
        return getLevel(id);
    }

    /** Los contadores de la chatarreria; null hasta que el servidor los mande. */
    static synchronized PocketEntry current() {
        return current;
    }

    /** Cuantos giros llegaron del servidor desde que empezo el juego. */
    static synchronized int poolSize() {
        // This count only grows, unlike SPINS, which drawEntry drains.
        return spinsReceived;
    }

    /** El resultado del giro mas viejo que no se mostro; false si no queda ninguno. */
    static synchronized boolean drawEntry() {
        Boolean won = SPINS.poll();
        // An empty queue gives false, the same as a losing spin, so this value alone can't tell
        // the two apart.
        return won != null && won;
    }

    // --- servidor ---

    private static Map<String, Integer> levelsOf(ServerPlayer player) {
        Map<String, Integer> levels = new HashMap<>();
        // Every upgrade in the default config is sent, with whatever level PlayerData holds for
        // it.
        for (UpgradeConfig.Upgrade upgrade : UpgradeConfig.loadDefault().upgrades()) {
            levels.put(upgrade.id(), PlayerData.getUpgrade(player, upgrade.id()));
        }
        return levels;
    }

    static void send(ServerPlayer player, PocketEntry scrap, int spin) {
        NetworkHandler.sendPockets(player, new Update(levelsOf(player), scrap, spin));
    }

    /** Avisa al cliente del giro que acaba de jugar. */
    static void recordSpin(ServerPlayer player, boolean won) {
        // The level map is rebuilt and sent with the spin but without counters, so the client
        // keeps its last counters.
        send(player, null, won ? 1 : 0);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // On login the client gets the current levels without a spin, and its counters stay as
            // they were, or null.
            send(player, null, -1);
        }
    }
}
