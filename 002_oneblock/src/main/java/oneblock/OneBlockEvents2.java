package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public final class OneBlockEvents2 {
    private OneBlockEvents2() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    // Tiradas por defecto al llenar un cofre
    private static final int DEFAULT_ROLLS = 3;
    // Cada cuantos ticks se refresca la barra aunque no haya cambios
    private static final int CHECK_INTERVAL = 100;

    private static PhaseConfig settings;
    private static final SplittableRandom random = new SplittableRandom();
    /** Puestos recién rotos, por reponer en el siguiente tick */
    private static final Map<ResourceKey<Level>, Set<Integer>> brokenSlots = new HashMap<>();
    /** Saltos del cursor esperando sus cofres y anuncios; un mismo
     *  corte puede traer varios saltos */
    private static final Map<ResourceKey<Level>, List<PlaybackCursor.Step>> pendingLoot = new HashMap<>();

    public static void setSettings(PhaseConfig settings) {
        OneBlockEvents2.settings = settings;
    }

    public static PhaseConfig getSettings() {
        return settings;
    }

    /** La isla de una dimension */
    public static BoardSavedData getIsland(ServerLevel level) {
        return BoardSavedData.createOrLoad(level, settings);
    }

    /**
     * El nivel del primer jugador si es una dimension de la partida y su
     * isla ya esta armada; si no, el overworld.
     */
    public static ServerLevel getActiveLevel(MinecraftServer server) {
        ServerPlayer first = RewardUtil.getFirstPlayer(server);
        if (first != null && Dimensions.isKnownDimension(first.m_284548_().m_46472_())) {
            ServerLevel level = first.m_284548_();
            if (getIsland(level).islandBuilt) {
                return level;
            }
        }
        return server.m_129783_();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel level = event.getServer().m_129783_();
        BoardSavedData island = getIsland(level);
        if (!island.islandBuilt) {
            PostSpot.prepareWorld(level, island.getStartCell(), island.sharedPos);
            island.startedAt = level.m_46467_();
            buildIsland(level, island);
        }
        LOGGER.info("[oneblock] Partida: overworld en {} con {} rotos, {} puesto(s) con jugador",
                island.game.currentSegment().key(), island.game.getPosition(), island.activeCount);
        BossBarManager.updateBossBars(event.getServer());
    }

    /**
     * Prende puestos nuevos en todas las dimensiones de la isla y fija el
     * porcentaje de las fases.
     */
    public static void updateIslandProgress(MinecraftServer server, int activeCount, int difficulty) {
        for (ResourceKey<Level> dimension : Dimensions.DIMENSIONS) {
            ServerLevel level = server.m_129880_(dimension);
            if (level == null) {
                continue;
            }
            BoardSavedData island = getIsland(level);
            int previous = island.activeCount;
            island.activeCount = Math.max(previous, Math.min(4, activeCount));
            island.game.setWidth(difficulty);
            island.m_77762_();
            if (island.islandBuilt) {
                // Los puestos recien prendidos se arman y se rellenan
                for (int i = previous; i < island.activeCount; i++) {
                    BoardSavedData.Slot2 slot = island.slots[i];
                    if (level.m_46805_(slot.position)) {
                        slot.getCell().placeMarker(level);
                        fillSlot(level, island, slot, false);
                        BiomeSetter.setBiome(level, slot.position, getLootTable(island, slot).sound());
                    }
                }
            }
            if (island.activeCount != previous) {
                LOGGER.info("[oneblock] {}: {} puesto(s) con jugador, fases al {} %",
                        Dimensions.dimensionName(dimension), island.activeCount, island.game.getWidth());
            }
        }
        BossBarManager.updateBossBars(server);
    }

    /** El bloque justo debajo de un puesto es su apoyo */
    private static boolean isSupportBlock(BoardSavedData island, BlockPos pos) {
        for (BoardSavedData.Slot2 slot : island.slots) {
            if (pos.equals(slot.position.m_7495_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registra la rotura de un puesto: avanza el cursor, guarda lo que
     * rompio el jugador y deja el puesto para reponerlo en el tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!Dimensions.isKnownDimension(level.m_46472_())) {
            return;
        }
        BoardSavedData island = getIsland(level);
        if (!island.islandBuilt) {
            return;
        }
        // Los bloques de apoyo no se pueden romper
        if (isSupportBlock(island, event.getPos())) {
            event.setCanceled(true);
            return;
        }
        BoardSavedData.Slot2 slot = island.findSlot(event.getPos());
        if (slot == null) {
            return;
        }
        // El cursor avanza con que el puesto se rompe, haya jugador o no
        pendingLoot.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>())
                .addAll(island.game.advance(1));
        island.brokenCount++;
        if (slot.index == 0) {
            ProgressTracker.giveRewards(level, island);
        }
        if (event.getPlayer() instanceof ServerPlayer player) {
            slot.state = BalanceService.balanceOf(player);
            // El premio del lucky block lo recibe quien lo rompio
            if ("panetonlive_oneblock:lucky".equals(slot.placed)) {
                LuckyBlock.grantPrize(level, island, slot, player);
            }
        }
        brokenSlots.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(slot.index);
        island.m_77762_();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || settings == null) {
            return;
        }
        MinecraftServer server = event.getServer();
        boolean fillChanged = false;
        for (ResourceKey<Level> dimension : Dimensions.DIMENSIONS) {
            ServerLevel level = server.m_129880_(dimension);
            if (level != null) {
                fillChanged |= tickLevel(level);
            }
        }
        // La barra se refresca al reponer y cada tanto
        if (fillChanged || server.m_129921_() % CHECK_INTERVAL == 0) {
            BossBarManager.updateBossBars(server);
        }
    }

    private static boolean tickLevel(ServerLevel level) {
        BoardSavedData island = getIsland(level);
        if (!island.islandBuilt) {
            // Isla sin armar: se arma cuando hay jugadores en la dimension
            return buildIslandIfNeeded(level, island);
        }
        Set<Integer> broken = brokenSlots.remove(level.m_46472_());

        // 1. Los puestos rotos o cambiados se reponen
        boolean changed = false;
        for (BoardSavedData.Slot2 slot : island.getActiveSlots()) {
            if (!level.m_46805_(slot.position)) {
                // Chunk sin cargar: se repone cuando cargue
                continue;
            }
            restoreSupport(level, slot);
            boolean destroyed = broken != null && broken.contains(slot.index);
            if (!destroyed && matchesSlotBlock(level.m_8055_(slot.position), slot)) {
                continue;
            }
            // se despeja el puesto antes de rellenarlo
            slot.getCell().ejectEntities(level);
            fillSlot(level, island, slot, destroyed);
            changed = true;
        }

        // 2. La arena, cada 20 ticks, si toca pelea
        if (OneBlockGame.canFight(level, island)
                && level.m_46467_() % 20L == 0
                && level.m_46805_(island.sharedPos)) {
            OneBlockGame.resetArena(level, island);
        }

        // 3. Los cofres y anuncios de los saltos recolectados al romper
        // salen ahora, con los puestos ya repuestos.
        List<PlaybackCursor.Step> jumps = pendingLoot.remove(level.m_46472_());
        if (jumps != null && !jumps.isEmpty()) {
            advancePhases(level, jumps);
            changed = true;
        }
        return changed;
    }

    /**
     * Al entrar a una dimension de la partida se arma su isla si hace falta
     * y, en ese caso, se manda el mensaje de llegada.
     */
    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (settings == null || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        if (!Dimensions.isKnownDimension(level.m_46472_())) {
            return;
        }
        if (tryBuildIsland(level)) {
            sendArrivalMessage(level);
        }
        BossBarManager.updateBossBars(level.m_7654_());
    }

    /** Fuera del overworld, la isla se arma cuando hay jugadores en la dimension */
    private static boolean buildIslandIfNeeded(ServerLevel level, BoardSavedData island) {
        if (level.m_46472_() != Level.f_46428_ && !level.m_6907_().isEmpty()) {
            tryBuildIsland(level);
            sendArrivalMessage(level);
            return true;
        }
        return false;
    }

    /**
     * Construye la isla de esta dimension si todavia no habia y devuelve si
     * la construyo. El mensaje de llegada queda aparte.
     */
    public static boolean tryBuildIsland(ServerLevel level) {
        BoardSavedData island = getIsland(level);
        if (island.islandBuilt) {
            return false;
        }
        buildIsland(level, island);
        return true;
    }

    /** El mensaje de llegada, con el nombre del mundo. */
    public static void sendArrivalMessage(ServerLevel level) {
        MutableComponent world =
                TitleMessages.translate("mundo." + Dimensions.dimensionName(level.m_46472_()));
        TitleMessages.broadcastTitle(level.m_7654_(),
                "llegada.titulo", "llegada.chat", world);
    }

    /** Repone el bloque de apoyo del puesto si falta */
    private static void restoreSupport(ServerLevel level, BoardSavedData.Slot2 slot) {
        BlockState under = level.m_8055_(slot.getCell().below());
        if (under.m_60713_(Blocks.f_50375_)) {
            return;
        }
        LOGGER.warn("[oneblock] Faltaba el apoyo del puesto {} del {} (habia {}): se repone",
                slot.index, Dimensions.dimensionName(level.m_46472_()), getBlockId(under.m_60734_()));
        slot.getCell().placeMarker(level);
    }

    private static void buildIsland(ServerLevel level, BoardSavedData island) {
        for (BoardSavedData.Slot2 slot : island.getActiveSlots()) {
            slot.getCell().placeMarker(level);
            fillSlot(level, island, slot, false);
            BiomeSetter.setBiome(level, slot.position, getLootTable(island, slot).sound());
        }
        island.islandBuilt = true;
        island.m_77762_();
        if (level.m_46472_() == Level.f_46430_) {
            OneBlockGame.buildArena(level, island);
        }
        LOGGER.info("[oneblock] Isla del {} puesta: centro en {}, {} puesto(s) con jugador",
                Dimensions.dimensionName(level.m_46472_()), island.sharedPos.m_123344_(), island.activeCount);
    }

    /**
     * Por cada salto del cursor deja en cada puesto el cofre del tramo que
     * cierra y anuncia la fase o el mundo que sigue.
     */
    public static void advancePhases(ServerLevel level, List<PlaybackCursor.Step> jumps) {
        MinecraftServer server = level.m_7654_();
        BoardSavedData island = getIsland(level);
        for (PlaybackCursor.Step jump : jumps) {
            LOGGER.info("[oneblock] Cierra {} y empieza {}", jump.from().key(),
                    jump.isLast() ? "-" : jump.to().key());
            for (BoardSavedData.Slot2 slot : island.getActiveSlots()) {
                // Si no se puede poner el cofre, los items se sueltan
                List<ItemStack> items = new ArrayList<>();
                for (ChestSpec.ItemAmount ia : jump.from().extras()) {
                    items.addAll(RewardUtil.createItemStacks(ia.id(), ia.count()));
                }
                items.addAll(RewardRoller.collectRewards(island, jump));
                if (!RewardUtil.placeChestWithItems(level, slot.getCell(), items)) {
                    RewardUtil.dropItems(level, slot.getCell(), items);
                }
            }
            RewardRoller.spawnRewards(level, island, jump);
            if (!jump.isLast()) {
                TitleMessages.broadcastTitle(server,
                        "fase.titulo", "fase.chat",
                        TitleMessages.translate("fase." + jump.to().key()),
                        "\u0001");

                // Los puestos que siguen la fase actual toman su ambientacion
                for (BoardSavedData.Slot2 slot : island.getActiveSlots()) {
                    if (slot.chosen < 0 && level.m_46805_(slot.position)) {
                        BiomeSetter.setBiome(level, slot.position, jump.to().sound());
                    }
                }
            } else if (island.game.getTrack().isEnd()) {
                OneBlockGame.onEndCompleted(level, island);
            } else {
                MutableComponent world =
                        TitleMessages.translate("mundo." + jump.from().title());
                TitleMessages.broadcastTitle(server, "mundo.titulo", "mundo.chat." + jump.from().title(),
                        world, "\u0001");
            }
        }
    }

    /** Items al azar del pool del tramo, un stack por tirada. Cada tirada
     *  saca su entrada del pool, asi que no se repite. */
    public static List<ItemStack> rollLoot(ChestSpec segment) {
        return rollLootCount(segment, DEFAULT_ROLLS);
    }

    static List<ItemStack> rollLootCount(ChestSpec segment, int rolls) {
        List<ChestSpec.ItemAmount> pool = new ArrayList<>(segment.items());
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < rolls && !pool.isEmpty(); i++) {
            ChestSpec.ItemAmount rolled = pool.remove(random.nextInt(pool.size()));
            stacks.addAll(RewardUtil.createItemStacks(rolled.id(), rolled.count()));
        }
        return stacks;
    }

    /** La loot table que gobierna el puesto: la que eligio (sin pasar de
     *  la fase actual), o la de la fase actual si no eligio */
    public static ChestSpec getLootTable(BoardSavedData island, BoardSavedData.Slot2 slot) {
        int current = island.game.segmentNumber() - 1;
        int index = slot.chosen < 0 ? current : Math.min(slot.chosen, current);
        return island.game.getTrack().phases().get(index);
    }

    /**
     * Fija el puesto en una fase y lo rellena con lo de esa loot table.
     */
    public static void setSlotTier(ServerLevel level, int slotIndex, int tier) {
        BoardSavedData island = getIsland(level);
        BoardSavedData.Slot2 slot = island.getSlot(slotIndex);
        slot.chosen = tier >= island.game.segmentNumber() - 1
                ? -1 : Math.max(0, tier);
        island.m_77762_();
        if (!island.islandBuilt || !level.m_46805_(slot.position)) {
            return;
        }
        ChestSpec tierLoot = getLootTable(island, slot);
        slot.getCell().ejectEntities(level);
        placeBlock(level, island, slot, tierLoot.reward().pick(random.nextDouble()));
        BiomeSetter.setBiome(level, slot.position, tierLoot.sound());
        LOGGER.info("[oneblock] El puesto {} del {} elige {}", slotIndex,
                Dimensions.dimensionName(level.m_46472_()), tierLoot.key());
    }

    /**
     * Rellena un puesto vacio segun la loot table que lo gobierna: bloque de
     * suerte, cofre o bloque del tramo, y un mob si lo rompieron.
     */
    private static void fillSlot(ServerLevel level, BoardSavedData island, BoardSavedData.Slot2 slot, boolean breaked) {
        ChestSpec segment = getLootTable(island, slot);
        BalanceService.Balance gift = slot.state;
        slot.state = BalanceService.Balance.ZERO;

        String lucky = LuckyBlock.resolveLuckyBlock(island, slot, breaked);
        String block = lucky != null
                ? lucky
                : island.game.spendBudget()
                  ? segment.icon().pick(random.nextDouble())
                  : random.nextDouble() < gift.getAmount()
                    ? "cofre"
                    : RewardRoller.rollBlock(island, slot, segment, random);

        // El bloque anterior desaparecio sin que lo rompieran
        if (!breaked && !slot.placed.isEmpty()) {
            LOGGER.info("[oneblock] El bloque {} del puesto {} desaparecio sin que lo rompiera el jugador: sale {} sin contar",
                    slot.placed, slot.index, block);
        }

        placeBlock(level, island, slot, block);
        if (slot.index == 0) {
            ProgressTracker.ensureStand(level, island);
        }
        if (slot.index == 0) {
            LuckyBlock.showLuckyLabel(level, island, slot);
        }

        if (breaked) {
            // Solo sale mob cuando el puesto se rompio
            spawnMob(level, island, slot, segment);
        }
        island.m_77762_();
    }

    /* "cofre" es palabra reservada; lo demas es un id de bloque */
    static void placeBlock(ServerLevel level, BoardSavedData island, BoardSavedData.Slot2 slot, String sort) {
        if (sort.equals("cofre")) {
            level.m_7731_(slot.position, Blocks.f_50087_.m_49966_(), 3);
            // El cofre nace lleno con tiradas de la loot table del puesto
            if (level.m_7702_(slot.position) instanceof ChestBlockEntity chest) {
                RewardUtil.fillChest(chest, slot.getCell(), rollLootCount(
                        getLootTable(island, slot), RewardRoller.boostChestCount(island, getLootTable(island, slot), 3)));
            }
            slot.placed = getBlockId(Blocks.f_50087_);
            return;
        }
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(sort));
        // Las hojas nacen persistentes: no se deshacen con el random tick
        BlockState state = block.m_49966_();
        if (state.m_61138_(LeavesBlock.f_54419_)) {
            state = state.m_61124_(LeavesBlock.f_54419_, true);
        }
        level.m_7731_(slot.position, state, 3);
        slot.placed = getBlockId(block);
    }

    /** Elige el mob por los pesos del tramo y lo suelta sobre el puesto */
    private static void spawnMob(ServerLevel level, BoardSavedData island, BoardSavedData.Slot2 slot, ChestSpec segment) {
        double roll = random.nextDouble() * 100.0;
        double total = 0.0;
        for (ChestSpec.Odds or : segment.weights()) {
            total += RewardRoller.computeChance(island, segment, or);
            if (roll < total) {
                EntityType.m_20632_(or.options().get(random.nextInt(or.options().size())))
                        .ifPresent(type -> {
                            // El mob queda persistente
                            if (type.m_262496_(level,
                                    BlockPos.m_274446_(slot.getCell().topCenter()),
                                    MobSpawnType.EVENT) instanceof Mob mob) {
                                mob.m_21530_();
                            }
                        });
                return;
            }
        }
    }

    /** Si el bloque del puesto sigue siendo el que se puso */
    private static boolean matchesSlotBlock(BlockState state, BoardSavedData.Slot2 slot) {
        return !state.m_60795_() && getBlockId(state.m_60734_()).equals(slot.placed);
    }

    static String getBlockId(Block block) {
        return BuiltInRegistries.f_256975_.m_7981_(block).toString();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        brokenSlots.clear();
        pendingLoot.clear();
    }
}
