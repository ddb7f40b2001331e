package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Fabricas de los comandos del pool que dan algo (items, cambios en el mundo, escudo). */
public final class RewardActions {
    private RewardActions() {
    }

    private static final SplittableRandom random = new SplittableRandom();
    private static final String AMOUNT_KEY = "cantidad";

    /** Tope del escudo en segundos. */
    private static final int MAX_SHIELD_SECONDS = 600;

    /**
     * Acciones del pool que reparten algo. Cada una aplica su efecto y despues avisa al jugador que la activo o a
     * todo el servidor.
     */
    public static List<CommandEntry> createActions(ActionConfig config) {
        // Each entry's name string is also its config section and its message key, so renaming one
        // means renaming all three uses. The amount is read from config on every run, using the
        // entry's argument.
        return List.of(
                new CommandEntry("dar-bloques-de-fase", Target.ACTOR,
                        CommandEntry.withNotification(config, "dar-bloques-de-fase", AMOUNT_KEY), (server, entry) -> {
                    ServerPlayer actor = RewardUtil.requirePlayer(server, entry.actorName());
                    ChestSpec phase = getPhaseData(server);
                    List<ItemStack> stacks = new ArrayList<>();
                    // Each pass draws one block on its own. With an amount of 5 that gives five
                    // single stacks that may all be different blocks.
                    for (int i = 0; i < config.readIntParam("dar-bloques-de-fase", AMOUNT_KEY, entry.argument()); i++) {
                        stacks.addAll(RewardUtil.createItemStacks(pickRandomBlock(phase.reward()), 1));
                    }
                    /** Bloques de fase al jugador; lo que no quepa cae en el area de la isla. */
                    RewardUtil.giveOrDrop(actor, getIslandArea(server), GiftItems.markAllAsGift(stacks));
                    TitleMessages.sendAction(actor, "dar-bloques-de-fase", TitleMessages.translate(entry.source()));
                }),
                new CommandEntry("dar-comida", Target.ACTOR,
                        CommandEntry.withNotification(config, "dar-comida", AMOUNT_KEY), (server, entry) -> {
                    ServerPlayer actor = RewardUtil.requirePlayer(server, entry.actorName());
                    RewardUtil.giveOrDrop(actor, getIslandArea(server), GiftItems.markAllAsGift(RewardUtil.createItemStacks(getPhaseData(server).tag(),
                            config.readIntParam("dar-comida", AMOUNT_KEY, entry.argument()))));
                    TitleMessages.sendAction(actor, "dar-comida", TitleMessages.translate(entry.source()));
                }),
                new CommandEntry("dar-cofre-de-fase", Target.MUNDO,
                        CommandEntry.withNotification(config, "dar-cofre-de-fase", AMOUNT_KEY), (server, entry) -> {
                    // Each pass rolls its own loot and places its own chest. An amount of 3 gives
                    // three chests.
                    for (int i = 0; i < config.readIntParam("dar-cofre-de-fase", AMOUNT_KEY, entry.argument()); i++) {
                        fillPhaseChest(server);
                    }
                    TitleMessages.broadcastAction(server, "dar-cofre-de-fase", TitleMessages.translate(entry.source()));
                }),
                new CommandEntry("ampliar-isla", Target.MUNDO,
                        CommandEntry.withNotification(config, "ampliar-isla", AMOUNT_KEY), (server, entry) -> {
                    expandIsland(server, config.readIntParam("ampliar-isla", AMOUNT_KEY, entry.argument()));
                    TitleMessages.broadcastAction(server, "ampliar-isla", TitleMessages.translate(entry.source()));
                }),
                new CommandEntry("mejorar-pico", Target.ACTOR, CommandEntry::initialState, (server, entry) -> {
                    ServerPlayer actor = RewardUtil.requirePlayer(server, entry.actorName());
                    /** Mejora el mejor pico del jugador; si ya no hay mejora posible, cae un cofre de fase. */
                    if (!PickaxeUpgrader.upgradePickaxe(actor, getIslandArea(server))) {
                        fillPhaseChest(server);
                    }
                    TitleMessages.sendAction(actor, "mejorar-pico", TitleMessages.translate(entry.source()));
                }),
                new CommandEntry("escudo", Target.ACTOR, CommandEntry.withNotification(config, "escudo", "segundos"),
                        (server, entry) -> {
                    ServerPlayer actor = RewardUtil.requirePlayer(server, entry.actorName());
                    // Only the upper end is capped. A configured 900 becomes 600.
                    int seconds = Math.min(MAX_SHIELD_SECONDS,
                            config.readIntParam("escudo", "segundos", entry.argument()));
                    ShieldEffect.activate(actor, seconds);
                    TitleMessages.sendAction(actor, "escudo", TitleMessages.translate(entry.source()), seconds);
                }),
                new CommandEntry("bloque-sorpresa", Target.MUNDO, CommandEntry::initialState,
                        (server, entry) -> {
                    BoardSavedData island = OneBlockEvents2.getIsland(OneBlockEvents2.getActiveLevel(server));
                    // A full queue throws before the data is marked and before the broadcast, so a
                    // failed surprise announces nothing.
                    if (!island.getGame().offerPrimary(TitleMessages.translate(entry.source()))) {
                        throw new SettingKeyException("fallo-al-aplicar", "La fila de bloques sorpresa esta llena");
                    }
                    // This is reached only after the surprise was accepted.
                    island.m_77762_();
                    TitleMessages.broadcastAction(server, "bloque-sorpresa", TitleMessages.translate(entry.source()));
                }),
                /** Arma un Paneton Lucky pendiente; falla si su fila ya esta llena. */
                new CommandEntry("paneton-lucky", Target.MUNDO, CommandEntry::initialState,
                        (server, entry) -> {
                    // A false result is turned into an exception so the caller sees the action as
                    // failed, and nothing is broadcast.
                    if (!LuckyBlock.trySpawnLucky(OneBlockEvents2.getActiveLevel(server),
                            TitleMessages.translate(entry.source()))) {
                        throw new SettingKeyException("fallo-al-aplicar", "La fila de Panet\u00f3n Lucky esta llena");
                    }
                    TitleMessages.broadcastAction(server, "paneton-lucky", TitleMessages.translate(entry.source()));
                }));
    }

    /** Datos de la fase actual de la isla activa. */
    private static ChestSpec getPhaseData(MinecraftServer server) {
        return OneBlockEvents2.getIsland(OneBlockEvents2.getActiveLevel(server)).getGame().currentSegment();
    }

    /** Area compartida de la isla activa, donde caen los premios. */
    static PostSpot getIslandArea(MinecraftServer server) {
        return OneBlockEvents2.getIsland(OneBlockEvents2.getActiveLevel(server)).getStartCell();
    }

    /** Bloque al azar de la fase; el token cofre nunca se entrega como bloque, se vuelve a sortear. */
    private static String pickRandomBlock(WeightedTable table) {
        // There are at most 16 draws. If all of them land on "cofre", the first non-chest key in
        // key order is used. A table holding only "cofre" throws NoSuchElementException.
        for (int attempt = 0; attempt < 16; attempt++) {
            String pick = table.pick(random.nextDouble());
            if (!pick.equals("cofre")) {
                return pick;
            }
        }
        return table.getEntries().stream().filter(id -> !id.equals("cofre")).findFirst().orElseThrow();
    }

    /**
     * Pone el loot de la fase en un cofre del area compartida de la isla; si no se puede colocar el cofre, los
     * items se tiran en esa misma area.
     */
    static void fillPhaseChest(MinecraftServer server) {
        ServerLevel level = OneBlockEvents2.getActiveLevel(server);
        BoardSavedData island = OneBlockEvents2.getIsland(level);
        /** Lo que sale de este cofre de fase se marca como regalo. */
        List<ItemStack> loot = GiftItems.markAllAsGift(OneBlockEvents2.rollLoot(island.getGame().currentSegment()));
        // The same loot list is dropped when the chest cannot be placed, so no rolled item is
        // lost.
        if (!RewardUtil.placeChestWithItems(level, island.getStartCell(), loot)) {
            RewardUtil.dropItems(level, island.getStartCell(), loot);
        }
    }

    /**
     * Coloca el bloque de la fase actual "cantidad" veces en las posiciones libres de la plataforma, saltando las
     * que tienen un jugador cerca. Lo que no entra cae como items.
     *
     * La plataforma es la de la celda del jugador de referencia; sin jugador se usa el area compartida.
     */
    private static void expandIsland(MinecraftServer server, int amount) {
        ServerLevel level = OneBlockEvents2.getActiveLevel(server);
        BoardSavedData island = OneBlockEvents2.getIsland(level);
        // With no player, the shared area stands in for the platform.
        ServerPlayer origin = RewardUtil.getFirstPlayer(server);
        PostSpot platform = origin == null ? island.getStartCell()
                : island.getSlot(OneBlockSlots.slotOf(origin)).getCell();
        String phaseBlockId = getPhaseData(server).lore();
        BlockState phaseBlock = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(phaseBlockId)).m_49966_();
        int placed = 0;
        for (BlockPos pos : platform.offsets()) {
            // Placement stops once the amount is reached. An amount of 0 places nothing and drops
            // nothing.
            if (placed == amount) {
                break;
            }
            if (level.m_8055_(pos).m_60795_() && !PostSpot.hasPlayerNear(level, pos)) {
                level.m_7731_(pos, phaseBlock, 3);
                placed++;
            }
        }
        // Any shortfall is dropped as items. For example, an amount of 10 with 7 free positions
        // places 7 blocks and drops 3 items on the platform.
        if (placed < amount) {
            RewardUtil.dropItems(level, platform,
                    GiftItems.markAllAsGift(RewardUtil.createItemStacks(phaseBlockId, amount - placed)));
        }
    }

    /** Efecto del escudo: nivel II durante los segundos dados. */
    static MobEffectInstance createTimedEffect(int seconds) {
        // Duration is in ticks at 20 per second, so 30 s gives 600 ticks. Amplifier 1 is level II
        // because amplifiers count from 0.
        return new MobEffectInstance(MobEffects.f_19606_, seconds * 20, 1);
    }
}
