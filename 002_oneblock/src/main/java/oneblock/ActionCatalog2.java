/*
 * Builds the fixed catalog of eleven command actions: mob spawns, a budget boost for the active
 * island, a storm, two timed effects, a random-direction push and a TNT placed beside the player.
 * Each entry is a CommandEntry with a key, a Target, a progress or notification function, and a
 * handler taking the server and the request. Handlers read their numbers from ActionConfig using
 * the request payload. Actor actions first resolve the reference player through
 * RewardUtil.requirePlayer, which throws IllegalStateException when there is none. A single shared
 * SplittableRandom supplies every random angle and mob choice.
 */
package oneblock;

import java.util.List;
import java.util.SplittableRandom;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.storage.ServerLevelData;

/**
 * Acciones base del catálogo: invocaciones, bloque maldito, tormenta, efectos, empujón y
 * TNT de susto.
 */
public final class ActionCatalog2 {

    private ActionCatalog2() {
    }

    /**
     * Shared, unseeded source for the push and TNT angles and for the phase mob pick, so results
     * differ from run to run.
     */
    private static final SplittableRandom RANDOM = new SplittableRandom();

    /**
     * Parameter names passed to config.readIntParam; AMOUNT_KEY feeds scaledAmount and
     * DURATION_KEY feeds the storm and effect durations.
     */
    private static final String AMOUNT_KEY = "cantidad";
    private static final String DURATION_KEY = "segundos";

    /**
     * Mecha de la TNT de susto, en ticks.
     */
    private static final int FUSE_TICKS = 40;

    /**
     * Tope de segundos para efectos y tormenta.
     */
    private static final int MAX_SECONDS = 600;

    /**
     * Returns an immutable List.of in a fixed order. Building a second list creates fresh entries
     * that read the same config.
     */
    public static List<CommandEntry> buildActions(ActionConfig config) {
        return List.of(
                mobSpawnAction(config, "invocar-zombi", "minecraft:zombie"),
                mobSpawnAction(config, "invocar-esqueleto", "minecraft:skeleton"),
                mobSpawnAction(config, "invocar-arana", "minecraft:spider"),
                mobSpawnAction(config, "invocar-creeper", "minecraft:creeper"),
                // Sin tipo fijo: un mob de la fase actual.
                mobSpawnAction(config, "invasion-de-fase", null),
                new CommandEntry("bloque-maldito", Target.MUNDO,
                        CommandEntry.withNotification(config, "bloque-maldito", "bloques"),
                        (server, request) -> {
                            // Uses the island of the active level, not of the player's level, so
                            // the budget goes to whichever game OneBlockEvents2 reports as active.
                            BoardSavedData data = OneBlockEvents2.getIsland(
                                    OneBlockEvents2.getActiveLevel(server));
                            int blocks = config.readIntParam(
                                    "bloque-maldito", "bloques", request.getPayload());
                            // Adds the configured block count to the game budget before m_77762_
                            // is called on the same data, so that call follows the change.
                            data.getGame().addBudget(blocks);
                            data.m_77762_();
                            TitleMessages.broadcastAction(server, "bloque-maldito",
                                    TitleMessages.translate(request.getKind()), blocks);
                        }),
                new CommandEntry("tormenta", Target.MUNDO,
                        CommandEntry.withNotification(config, "tormenta", DURATION_KEY),
                        (server, request) -> {
                            // Caps the duration at 600 seconds; a payload asking for 900 gives
                            // 600, which is 12000 ticks inside setStorm.
                            int seconds = Math.min(MAX_SECONDS, config.readIntParam("tormenta",
                                    DURATION_KEY, request.getPayload()));
                            // Applies to the level returned by m_129783_, which is not necessarily
                            // the active level that bloque-maldito uses.
                            setStorm(server.m_129783_(), seconds);
                            TitleMessages.broadcastAction(server, "tormenta",
                                    TitleMessages.translate(request.getKind()), seconds);
                        }),
                effectAction(config, "lentitud", () -> MobEffects.f_19597_, 1),
                effectAction(config, "ceguera", () -> MobEffects.f_19610_, 0),
                new CommandEntry("empujon", Target.ACTOR,
                        CommandEntry.withNotification(config, "empujon", "fuerza"),
                        (server, request) -> {
                            ServerPlayer player = RewardUtil.requirePlayer(
                                    server, request.getLabel());
                            int strength = config.readIntParam(
                                    "empujon", "fuerza", request.getPayload());
                            // The angle is uniform in [0, 2π), so the push direction is random on
                            // the horizontal plane.
                            double angle = RANDOM.nextDouble() * Math.PI * 2;
                            // The horizontal part has length 0.6 × strength and the vertical part
                            // is fixed at 0.35; strength 2 gives about 1.2 horizontally in the
                            // chosen direction.
                            player.m_5997_(Math.cos(angle) * 0.6 * strength, 0.35,
                                    Math.sin(angle) * 0.6 * strength);
                            player.f_19864_ = true;
                            TitleMessages.sendAction(player, "empujon",
                                    TitleMessages.translate(request.getKind()));
                        }),
                new CommandEntry("tnt-de-susto", Target.ACTOR,
                        request -> new PartProgress(scaledAmount(config, "tnt-de-susto", request), 1, false),
                        (server, request) -> {
                            ServerPlayer player = RewardUtil.requirePlayer(
                                    server, request.getLabel());
                            ServerLevel level = player.m_284548_();
                            // The TNT is placed 1.5 blocks away horizontally and 0.5 above the
                            // player's m_20186_ coordinate, so it never starts at the player's own
                            // position.
                            double angle = RANDOM.nextDouble() * Math.PI * 2;
                            // Aparece a 1,5 bloques del jugador, en una dirección al azar.
                            PrimedTnt tnt = new PrimedTnt(level,
                                    player.m_20185_() + Math.cos(angle) * 1.5,
                                    player.m_20186_() + 0.5,
                                    player.m_20189_() + Math.sin(angle) * 1.5, null);
                            // Passes the 40-tick fuse from FUSE_TICKS.
                            tnt.m_32085_(FUSE_TICKS);
                            tnt.m_20049_("panetonlive_oneblock_susto");
                            // The entity only exists in the world once it is added here, after the
                            // fuse and tag are set.
                            level.m_7967_(tnt);
                            TitleMessages.sendAction(player, "tnt-de-susto",
                                    TitleMessages.translate(request.getKind()));
                        }));
    }

    /**
     * Invoca mobs. Con tipo fijo invoca ese; con null elige uno de la fase actual.
     */
    private static CommandEntry mobSpawnAction(ActionConfig config, String actionKey,
                                               String fixedMob) {
        // A null fixedMob switches the handler to picking a mob from the current segment at run
        // time instead of a fixed id.
        return new CommandEntry(actionKey, Target.ACTOR,
                request -> new PartProgress(scaledAmount(config, actionKey, request), 1, true),
                (server, request) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, request.getLabel());
                    String mob = fixedMob;
                    if (mob == null) {
                        ChestSpec spec = OneBlockEvents2
                                .getIsland(OneBlockEvents2.getActiveLevel(server))
                                .getGame().currentSegment();
                        // Picks uniformly among the segment lines. An empty list makes nextInt(0)
                        // throw IllegalArgumentException, and no mob is spawned.
                        mob = spec.lines().get(RANDOM.nextInt(spec.lines().size()));
                    }
                    MobSpawns.spawnMob(player, mob, TitleMessages.translate(request.getKind()));
                    // The mob spawns on every call, but the action message goes out only when
                    // claimKey returns true for this request.
                    if (MobSpawns.claimKey(request)) {
                        TitleMessages.sendAction(player, actionKey,
                                TitleMessages.translate(request.getKind()));
                    }
                });
    }

    private static CommandEntry effectAction(ActionConfig config, String actionKey,
                                             Supplier<MobEffect> effect,
                                             int amplifier) {
        return new CommandEntry(actionKey, Target.ACTOR,
                CommandEntry.withNotification(config, actionKey, DURATION_KEY),
                (server, request) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, request.getLabel());
                    // Same 600-second cap as the storm; 30 seconds becomes 600 ticks for the
                    // effect.
                    int seconds = Math.min(MAX_SECONDS, config.readIntParam(
                            actionKey, DURATION_KEY, request.getPayload()));
                    player.m_7292_(new MobEffectInstance(effect.get(),
                            seconds * 20, amplifier));
                    TitleMessages.sendAction(player, actionKey,
                            TitleMessages.translate(request.getKind()), seconds);
                });
    }

    /**
     * Pone tormenta durante los segundos dados; si el clima actual dura más, se usa ese.
     */
    private static void setStorm(ServerLevel level, int seconds) {
        // Converts seconds to ticks at 20 per second. The 600-second cap keeps this at 12000 or
        // less when called from the catalog.
        int ticks = seconds * 20;
        // Ticks are raised to m_6558_() only when the level data is a ServerLevelData and
        // m_6534_() is true; a requested 30 s (600 ticks) against 2000 gives 2000.
        if (level.m_6106_() instanceof ServerLevelData levelData && levelData.m_6534_()) {
            ticks = Math.max(ticks, levelData.m_6558_());
        }
        level.m_8606_(0, ticks, true, true);
    }

    /**
     * Multiplica la cantidad configurada por el nivel de la petición (mínimo 1).
     */
    private static int scaledAmount(ActionConfig c, String key, Action.Request r) {
        // Multiplies in long and caps at Integer.MAX_VALUE so large levels cannot wrap. A level
        // below 1 counts as 1, so amount 3 at level 4 gives 12 and at level 0 gives 3.
        return (int) Math.min(Integer.MAX_VALUE, (long) c.readIntParam(key, AMOUNT_KEY,
                r.getPayload()) * Math.max(1, r.getLevel()));
    }
}
