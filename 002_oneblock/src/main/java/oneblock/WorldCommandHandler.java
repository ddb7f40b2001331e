/*
 * Registers the mundos and worlds command trees and moves players between the mod's dimensions.
 * Travel requests are checked for a closed world and a 60-tick cooldown, then queued by player
 * UUID and carried out at the end of the next server tick, where the state is checked again.
 * Portal creation is cancelled in known dimensions, and portal travel from the two checked block
 * types is cancelled unless the mod's own teleport sets the traveling flag. The queue and cooldown
 * maps are static, so they are cleared when the server stops.
 */
package oneblock;

import com.google.gson.JsonNull;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Los comandos /mundos y /worlds (con sus subcomandos de prueba) y el viaje de los
 * jugadores entre mundos. Entrar a un mundo cerrado no viaja: suena un aviso y se
 * muestra el mensaje.
 */
@Mod.EventBusSubscriber
public final class WorldCommandHandler {

    /**
     * Used only to log each completed trip.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Marcador de teletransporte gestionado por el mod.
     */
    private static boolean traveling;

    /**
     * One pending destination per player. A second request before the tick replaces the
     * destination but keeps the player's original place in the insertion order.
     */
    private static final Map<UUID, ResourceKey<Level>> pendingTravels = new LinkedHashMap<>();
    /**
     * Stores the m_129921_ value from each player's last completed teleport; requestTravel refuses
     * new trips until 60 more have passed.
     */
    private static final Map<UUID, Integer> cooldowns = new HashMap<>();

    private WorldCommandHandler() {
    }

    /**
     * Both names register the same tree, so every subcommand works under mundos and under worlds.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        for (String name : List.of("mundos", "worlds")) {
            event.getDispatcher().register(Commands.m_82127_(name)
                    .requires(CommandSourceStack::m_230897_)
                    .executes(ctx -> {
                        // With no subcommand, the HUD is sent to the source's player.
                        NetworkHandler.sendHud(ctx.getSource().m_81375_());
                        return 1;
                    })
                    .then(Commands.m_82127_("biomas")
                            .then(Commands.m_82129_("mundo", IntegerArgumentType.integer(0, Dimensions.DIMENSIONS.size() - 1))
                                    .executes(ctx -> {
                                        ServerPlayer player = ctx.getSource().m_81375_();
                                        int world = IntegerArgumentType.getInteger(ctx, "mundo");
                                        // The world index is already limited by the argument to 0
                                        // through the last dimension. A closed world goes to
                                        // requestTravel instead of sending the wave.
                                        if (worldState(player, world) != WorldLayout.Status.CERRADA) {
                                            NetworkHandler.sendWave(player, world);
                                        } else {
                                            // For a closed world, requestTravel re-checks the
                                            // state, plays the warning sound, shows the red
                                            // message and queues nothing.
                                            requestTravel(player, world);
                                        }
                                        return 1;
                                    })))
                    .then(Commands.m_82127_("bioma")
                            .then(Commands.m_82129_("mundo", IntegerArgumentType.integer(0, Dimensions.DIMENSIONS.size() - 1))
                                    .then(Commands.m_82129_("bioma", IntegerArgumentType.integer(0, 31))
                                            .executes(ctx -> {
                                                ServerPlayer player = ctx.getSource().m_81375_();
                                                int world = IntegerArgumentType.getInteger(ctx, "mundo");
                                                // The biome index accepts 0 to 31 whatever the stage
                                                // count; closed worlds again only produce the
                                                // warning.
                                                if (worldState(player, world) == WorldLayout.Status.CERRADA) {
                                                    requestTravel(player, world);
                                                } else {
                                                    BiomeMenu.travelToStage(player, world,
                                                            IntegerArgumentType.getInteger(ctx, "bioma"));
                                                }
                                                return 1;
                                            }))))
                    .then(Commands.m_82127_("prueba")
                            .requires(src -> !FMLEnvironment.production && src.m_6761_(2))
                            .then(Commands.m_82127_("desbloquear")
                                    .executes(ctx -> {
                                        MinecraftServer server = ctx.getSource().m_81377_();
                                        for (ResourceKey<Level> dim : Dimensions.DIMENSIONS) {
                                            ServerLevel level = server.m_129880_(dim);
                                            // Dimensions whose level is not loaded are skipped and
                                            // stay as they were.
                                            if (level == null) continue;
                                            BoardSavedData data = OneBlockEvents2.getIsland(level);
                                            // Capped at 64 advanceToSegmentEnd calls per dimension, so a
                                            // game that never reports finished cannot loop
                                            // forever.
                                            for (int i = 0; i < 64 && !data.getGame().isFinished(); i++) {
                                                data.getGame().advanceToSegmentEnd();
                                            }
                                            // Called once per dimension after its game has been
                                            // advanced.
                                            data.m_77762_();
                                        }
                                        // Boss bars are refreshed once, after every dimension has
                                        // been advanced.
                                        BossBarManager.updateBossBars(server);
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "Mundos y biomas desbloqueados (solo prueba)"), false);
                                        return 1;
                                    }))
                            .then(Commands.m_82127_("accion")
                                    .then(Commands.m_82129_("id", StringArgumentType.word())
                                            .executes(ctx -> {
                                                String id = StringArgumentType.getString(ctx, "id");
                                                ServerHandler handler = HookRegistry.handlers.find(id);
                                                // An id with no registered handler throws
                                                // IllegalArgumentException, which fails the command.
                                                if (handler == null) {
                                                    throw new IllegalArgumentException(
                                                            "No hay acción encendida con id " + id);
                                                }
                                                // The nanoTime suffix gives each test run its own
                                                // request id; the payload is JsonNull and the viewer
                                                // pair is fixed.
                                                Action.Request request = new Action.Request(
                                                        "prueba-" + System.nanoTime(), id,
                                                        JsonNull.INSTANCE,
                                                        new Action.Pair2("prueba", "Espectador"), 1);
                                                handler.handle(ctx.getSource().m_81377_(), request);
                                                return 1;
                                            })))
                            .then(Commands.m_82127_("huevo")
                                    .executes(ctx -> {
                                        OneBlockGame.resetEgg(ctx.getSource().m_81377_());
                                        return 1;
                                    }))
                            .then(Commands.m_82127_("golpes")
                                    .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, 1000))
                                            .executes(ctx -> {
                                                // The hit count is limited to 1 through 1000 by the
                                                // argument type.
                                                OneBlockGame.hitEggRepeatedly(
                                                        ctx.getSource().m_81377_(),
                                                        IntegerArgumentType.getInteger(ctx, "n"));
                                                return 1;
                                            })))));
        }
    }

    /**
     * Estado del mundo {@code index} para el jugador, según los mundos desbloqueados y
     * el mundo en el que está.
     */
    static WorldLayout.Status worldState(ServerPlayer player, int index) {
        // A world counts as unlocked only when its level is loaded and its game reports finished;
        // unloaded levels count as locked.
        MinecraftServer server = player.f_8924_;
        boolean[] unlocked = new boolean[Dimensions.DIMENSIONS.size()];
        for (int i = 0; i < unlocked.length; i++) {
            ServerLevel level = server.m_129880_(Dimensions.DIMENSIONS.get(i));
            unlocked[i] = level != null && OneBlockEvents2.getIsland(level).getGame().isFinished();
        }
        // indexOf gives -1 when the player is in a dimension outside the list. That value is
        // passed to WorldLayout.statusOf unchanged.
        int current = Dimensions.DIMENSIONS.indexOf(player.m_284548_().m_46472_());
        return WorldLayout.statusOf(index, current, unlocked);
    }

    /**
     * Pide el viaje al mundo elegido; se hace en el siguiente tick del servidor. En un
     * mundo cerrado o durante la espera no viaja: solo avisa.
     */
    static void requestTravel(ServerPlayer player, int index) {
        ResourceKey<Level> key = Dimensions.DIMENSIONS.get(index);
        String dimension = Dimensions.dimensionName(key);
        // Closed worlds never reach the queue; the player gets the sound and a red message naming
        // that dimension.
        if (worldState(player, index) == WorldLayout.Status.CERRADA) {
            player.m_6330_(SoundEvents.f_12507_,
                    SoundSource.PLAYERS, 0.8f, 1f);
            player.m_5661_(TitleMessages.translateFor(player, "mundos.cerrado."
                    + dimension).m_130940_(ChatFormatting.RED), true);
            return;
        }
        Integer last = cooldowns.get(player.m_20148_());
        // With a last teleport at 1000 and a request at 1040, the difference is 40, below 60, so
        // the yellow wait message is shown and nothing is queued.
        if (last != null && player.f_8924_.m_129921_() - last < 60) {
            player.m_5661_(TitleMessages.translateFor(player, "mundos.espera")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return;
        }
        // m_6915_ runs before the trip is queued; the teleport itself waits for the tick handler.
        player.m_6915_();
        pendingTravels.put(player.m_20148_(), Dimensions.DIMENSIONS.get(index));
    }

    // Ningún portal se enciende en los mundos del mod.
    @SubscribeEvent
    public static void cancelPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        // Applies only in known dimensions; portal creation elsewhere is left alone.
        if (event.getLevel() instanceof Level level
                && Dimensions.isKnownDimension(level.m_46472_())) {
            event.setCanceled(true);
        }
    }

    // En los mundos del mod los portales no llevan a ningún lado; el viaje propio sí pasa.
    @SubscribeEvent
    public static void blockPortalTravel(EntityTravelToDimensionEvent event) {
        // While teleportPlayer holds the flag, travel events are not cancelled, so the mod's own
        // moves pass.
        if (traveling) {
            return;
        }
        Entity entity = event.getEntity();
        Level level = entity.m_9236_();
        // Returns when m_5776_ is true or the entity's dimension is not one of the mod's.
        if (level.m_5776_() || !Dimensions.isKnownDimension(level.m_46472_())) {
            return;
        }
        BlockState feet = level.m_8055_(entity.m_20183_());
        // Travel is cancelled only when the block at the entity's position is one of the two
        // checked block types.
        if (feet.m_60713_(Blocks.f_50257_) || feet.m_60713_(Blocks.f_50142_)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only at the END phase, only once settings exist, and only when something is queued.
        if (event.phase != TickEvent.Phase.END || OneBlockEvents2.getSettings() == null
                || pendingTravels.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Copia y vacía primero: no se toca el mapa mientras se recorre.
        Map<UUID, ResourceKey<Level>> travels = new LinkedHashMap<>(pendingTravels);
        // Requests made while this batch is teleported land in the emptied map and run on the next
        // tick.
        pendingTravels.clear();
        travels.forEach((uuid, key) -> {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            // Players who left (lookup returns null) or for whom m_6084_ is false are dropped
            // without retry.
            if (player != null && player.m_6084_()) {
                teleportPlayer(player, key);
            }
        });
    }

    private static void teleportPlayer(ServerPlayer player, ResourceKey<Level> key) {
        // Se vuelve a comprobar: el estado del mundo pudo cambiar entre el comando y el tick.
        MinecraftServer server = player.f_8924_;
        // If the world closed since the request, the trip is dropped silently, with no sound or
        // message.
        if (worldState(player, Dimensions.DIMENSIONS.indexOf(key)) == WorldLayout.Status.CERRADA) {
            return;
        }
        ServerLevel level = server.m_129880_(key);
        if (level == null) {
            return;
        }
        // tryBuildIsland runs before the slot lookup so the target cell exists. Its result decides
        // whether the arrival message is sent.
        boolean announce = OneBlockEvents2.tryBuildIsland(level);
        BoardSavedData data = OneBlockEvents2.getIsland(level);
        // Each player lands on the top center of their own slot's cell, facing the shared
        // position.
        Vec3 spot = data.getSlot(OneBlockSlots.slotOf(player)).getCell().topCenter();
        // The flag makes blockPortalTravel return early during this call. The finally block
        // restores false even if the call throws, otherwise portal blocking would stay off for
        // good.
        traveling = true;
        try {
            player.m_8999_(level, spot.f_82479_, spot.f_82480_, spot.f_82481_,
                    PostSpot.yawTowards(spot, data.getSharedPos()), 0f);
        } finally {
            traveling = false;
        }
        player.m_20256_(Vec3.f_82478_);
        player.m_183634_();
        // The cooldown starts only after a completed teleport; refused or dropped requests never
        // set it.
        cooldowns.put(player.m_20148_(), server.m_129921_());
        level.m_6263_(null, spot.f_82479_, spot.f_82480_, spot.f_82481_, SoundEvents.f_11852_,
                SoundSource.PLAYERS, 0.8f, 1f);
        LOGGER.info("[oneblock] {} viaja a {}", player.m_36316_().getName(),
                Dimensions.dimensionName(level.m_46472_()));
        // The arrival message goes out only when tryBuildIsland returned true.
        if (announce) {
            OneBlockEvents2.sendArrivalMessage(level);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static maps outlive the server instance in the same JVM, so a stale queue or a cooldown
        // stamp from an earlier run could otherwise affect the next server.
        pendingTravels.clear();
        cooldowns.clear();
    }
}
