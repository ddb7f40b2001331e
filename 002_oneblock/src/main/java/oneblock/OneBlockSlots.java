package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public final class OneBlockSlots extends SavedData {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String GROUP_KEY = "_grupo";
    /** Hasta cuatro jugadores (los cuatro puestos de la plantilla): 100 % con uno, +25 % por jugador más. */
    public static final int PHASE_STEP = 25;

    /** Etiqueta del jugador: el mensaje de "bienvenida" se le manda solo una vez. */
    private static final String WELCOMED_KEY = "panetonlive_oneblock_llego";

    /** Al morir se apunta la dimensión; al renacer el jugador vuelve a su puesto. */
    private static final Map<UUID, ResourceKey<Level>> pendingRespawns = new HashMap<>();

    /** UUID de cada jugador por orden de llegada: su índice es su puesto de la plantilla. */
    private final List<UUID> slots = new ArrayList<>();

    /** Porcentaje de fases según los jugadores: uno solo el 100 %, el segundo el 125 %, y así. */
    public static int progressPercent(int count) {
        return 100 + PHASE_STEP * (Math.max(0, Math.min(4, count) - 1));
    }

    /** Puesto (índice en la plantilla) de un jugador en esta partida. */
    public static int slotOf(ServerPlayer player) {
        return Math.max(0, data(player.f_8924_).slots.indexOf(player.m_20148_()));
    }

    private static OneBlockSlots data(MinecraftServer server) {
        return RegistryNames.loadSavedData(server.m_129783_().m_8895_(), OneBlockSlots::load,
                OneBlockSlots::new, GROUP_KEY);
    }

    /** Puesto nuevo: el siguiente hueco de la plantilla y el porcentaje de fases que marca. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (OneBlockEvents2.getSettings() == null
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.f_8924_;
        OneBlockSlots slots = data(server);
        if (!slots.slots.contains(player.m_20148_()) && slots.slots.size() < 4) {
            slots.slots.add(player.m_20148_());
            slots.m_77762_();
            LOGGER.info("[oneblock] {} se queda con el puesto {} ({} jugador(es), fases al {} %)",
                    player.m_36316_().getName(), slots.slots.size() - 1,
                    slots.slots.size(), progressPercent(slots.slots.size()));
        }
        // La isla compartida aplica que tantos jugadores, tantas fases.
        OneBlockEvents2.updateIslandProgress(server, slots.slots.size(),
                progressPercent(slots.slots.size()));
        // A su puesto: plataforma mirando a la isla y, la primera vez, el mensaje de bienvenida.
        ServerLevel level = server.m_129783_();
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        PostSpot spot = board.getSlot(slotOf(player)).getCell();
        float yaw = PostSpot.yawTowards(spot.topCenter(), board.getSharedPos());
        player.m_9158_(Level.f_46428_, spot.pos().m_7494_(), yaw, true, false);
        if (player.getPersistentData().m_128471_(WELCOMED_KEY)) return;
        player.getPersistentData().m_128379_(WELCOMED_KEY, true);
        Vec3 where = spot.topCenter();
        player.m_8999_(level, where.f_82479_, where.f_82480_, where.f_82481_, yaw, 0.0F);
        TitleMessages.sendTitle(player, "bienvenida.titulo", "bienvenida.chat", new Object[]{"\u0001"});
    }

    /** Al morir en la isla, se apunta la dimensión de la que era (si no hay nada construido, no hay dónde volver). */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (OneBlockEvents2.getSettings() == null
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceKey<Level> dimension = player.m_284548_().m_46472_();
        if (Dimensions.isKnownDimension(dimension)
                && OneBlockEvents2.getIsland(player.m_284548_()).isIslandBuilt()) {
            pendingRespawns.put(player.m_20148_(), dimension);
        }
    }

    /** Renacer en la dimensión apuntada, en su plataforma, si la isla está construida. */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.isEndConquered() || OneBlockEvents2.getSettings() == null
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.f_8924_.m_129880_(
                pendingRespawns.getOrDefault(player.m_20148_(), Level.f_46428_));
        pendingRespawns.remove(player.m_20148_());
        if (level == null) return;
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        if (!board.isIslandBuilt()) return;
        PostSpot spot = board.getSlot(slotOf(player)).getCell();
        Vec3 where = spot.topCenter();
        player.m_8999_(level, where.f_82479_, where.f_82480_, where.f_82481_,
                PostSpot.yawTowards(where, board.getSharedPos()), 0.0F);
        player.m_20256_(Vec3.f_82478_);
        player.m_183634_();
    }

    /** Al apagar el servidor se olvidan los regresos pendientes (no sobreviven a un reinicio). */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        pendingRespawns.clear();
    }

    /** No se rompen bloques del puesto de otro jugador. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !Dimensions.isKnownDimension(level.m_46472_())) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        if (!board.isIslandBuilt()) return;
        BoardSavedData.Slot2 slot = board.findSlot(event.getPos());
        if (slot != null && slot.getIndex() != slotOf(player)) {
            event.setCanceled(true);
            player.m_5661_(TitleMessages.translateFor(player, "puesto.ajeno").m_130940_(ChatFormatting.YELLOW), true);
        }
    }

    private static OneBlockSlots load(CompoundTag tag) {
        OneBlockSlots data = new OneBlockSlots();
        for (Tag t : tag.m_128437_("puestos", 8)) {
            if (data.slots.size() >= 4) break;
            try {
                UUID id = UUID.fromString(t.m_7916_());
                if (!data.slots.contains(id)) data.slots.add(id);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (UUID id : slots)
            list.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("puestos", list);
        return tag;
    }
}
