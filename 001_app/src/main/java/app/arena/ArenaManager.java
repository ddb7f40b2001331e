/*
 * Builds the server-side arena as a single instance and drives it once per tick. The constructor
 * wires every subsystem to one shared level, scenario, random generator, signal dispatcher and
 * config, and hands them to each other through constructor arguments and callbacks. start()
 * restores saved session data before publishing the instance. tick() then runs a fixed, named list
 * of steps in order, and most steps read the round phase to decide whether terrain, spawning,
 * combat or the floor may act. The last steps push phase, ranking and HUD state to all clients.
 * shutdown() commits session data and settings, clears live entities and unpublishes the instance.
 */
package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private; other arena classes reach it through getInstance() and the package-visible
 * subsystem fields below.
 */
final class ArenaManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("ejemplo_arena");
    /**
     * The orphan sweep runs only when the game time is a multiple of this, so once every 80 ticks.
     */
    private static final int ORPHAN_CHECK_TICKS = 80;

    /**
     * Volatile so that readers on other threads see either null or an instance that load() has
     * already restored, because start() assigns it only after loading.
     */
    private static volatile ArenaManager instance;
    final MinecraftServer server;
    final ServerLevel level;
    final Scenario stage;
    final Agent hazardMap;
    /**
     * Spawns, entries, combat, podium and corpses all draw their random rolls from this one
     * generator.
     */
    final RandomGenerator random = new SplittableRandom();
    /**
     * Every subsystem that emits signals shares this dispatcher. The TitleBroadcaster is added as
     * a listener, and allows() reads its enabled flag.
     */
    final SignalDispatcher signals = new SignalDispatcher(StateSuppliers.arenaStateSupplier());

    final EntitySoundPlayer hazards;
    final ParticleEffects floorPainter;
    final FloatingTextSpawner spawns;
    final RingParticleEffect markers;
    final ArenaScene diary;
    final TerrainShaper terrain;
    final ArenaAccess constructions;
    final DripstoneBarrier floorShape;
    final AvatarManager fighters;
    final ZombieSpawner entries;
    final ArenaPhysics duels;
    final FissureManager physics;
    final CombatController combat;
    final ArenaDirector events;
    final FloatLogger profiler = new FloatLogger(this);
    final EntityTracker tokens;
    final MatchScore records;
    final RewardManager prizes;
    final PodiumCeremony podium;
    final TitleBroadcaster minecraftLink;
    final ArenaRound round;
    final KingQueueManager king;
    final ArenaActions crowd;
    final ArenaTools corpses;
    final ArenaActionHandler hud;
    private final PodiumStore podiumStorage;
    private final SessionData storage;
    private final ArenaCoordinator avatars;
    private final TickProfiler steps;
    final ConfigStore settings;
    ArenaConfig2 config;
    /**
     * Resend interval for a ranking that has not changed; syncRanking uses it.
     */
    private static final int SETUP_COOLDOWN_TICKS = 40;
    /**
     * Resend interval for an unchanged HUD state; syncStatus uses it.
     */
    private static final int STATUS_COOLDOWN_TICKS = 20;
    /**
     * Último ranking enviado y el tick de envío
     */
    ArenaPackets.ResultPayload lastRanking;
    private long lastRankingTick;
    /**
     * Último estado ya enviado y el tick de envío.
     */
    private ArenaPackets.HudState lastStatus;
    private long lastStatusTick;
    /**
     * The last phase name sent; syncPhase compares against it to skip repeats.
     */
    private String lastPhase = "";

    private ArenaManager(MinecraftServer server) {
        this.server = server;
        this.level = server.m_129783_();
        this.stage = ArenaScenarioLoader.load();
        // The hazard map is centred on the scenario centre. Its terrain callbacks read live blocks
        // in the level each time they are asked, so they always reflect the current world.
        this.hazardMap = new Agent(stage.centerX(), stage.centerZ());
        this.hazardMap.setTerrain(new Agent.Terrain() {
            @Override
            public boolean isWall(int cx, int cz) {
                // A column counts as wall when the block at floor height is of this one block
                // type.
                return level.m_8055_(new BlockPos(cx, stage.floorY(), cz)).m_60713_(Blocks.f_49991_);
            }

            @Override
            public boolean isHazard(int cx, int cz) {
                // A column is a hazard when the block one above the floor is a registered custom
                // block or this one vanilla block.
                BlockState above = level.m_8055_(new BlockPos(cx, stage.floorY() + 1, cz));
                return BlockRegistry.isCustomBlock(above) || above.m_60713_(Blocks.f_152588_);
            }
        });

        // The save directory must exist before the stores below write into it. If creating it
        // fails, the error is only logged and construction continues.
        Path savePath = IdRemapper.resolveMigratedPath(FMLPaths.CONFIGDIR.get(), "");
        try {
            Files.createDirectories(savePath);
        } catch (IOException e) {
            LOGGER.error("[arena] no se pudo crear {}", savePath, e);
        }
        settings = new ConfigStore(savePath.resolve("ajustes.json"), message -> LOGGER.warn("[ajustes] {}", message));
        // Config is loaded before any component that reads it. Those components get () -> config
        // suppliers, which read the field at call time, so a reassigned config reaches them too.
        config = settings.load();

        hazards = new EntitySoundPlayer(level);
        floorPainter = new ParticleEffects(level);
        spawns = new FloatingTextSpawner(level, random);
        markers = new RingParticleEffect(level);
        diary = new ArenaScene(level, stage);
        terrain = new TerrainShaper(level, stage, diary);
        constructions = new ArenaAccess(
                level, stage, diary, this::isFightActive, terrain::isReshaping);
        floorShape = new DripstoneBarrier(level, stage);
        fighters = new AvatarManager(level, stage, floorPainter);
        entries = new ZombieSpawner(fighters, stage, hazardMap, hazards, floorPainter, random);
        // One animation driver is shared by combat and by both fissure callbacks.
        AnimationDriver driver = new AnimationDriver();
        duels = new ArenaPhysics(level, stage, hazardMap, fighters, floorPainter, signals);
        physics = new FissureManager(level, stage, hazardMap, floorShape, duels);
        combat = new CombatController(
                level, stage, hazardMap, fighters, floorShape,
                duels, driver, hazards, floorPainter, spawns, random);
        // When a fighter hits a crack, a guarded fighter plays the named last-life animation and
        // any other fighter plays the toggled one. Both cases then get a burst and a thud.
        physics.setCrackCallback(fighter -> {
            if (fighter.isGuarded()) {
                driver.playNamed(fighter.getEntity(), fighter.getProfile(), "arena_ultima_vida_en_la_lava");
            } else {
                driver.playToggled(fighter.getEntity(), fighter.getProfile(), true);
            }
            floorPainter.spawnMagicBurst(fighter.getEntity(), false);
            hazards.playThudCue(fighter.getEntity());
        });
        physics.setSpikeCallbacks(
                fighter -> {
                    driver.playNamed(fighter.getEntity(), fighter.getProfile(), "arena_ensartado");
                    hazards.playShortCue(fighter.getEntity());
                    floorPainter.spawnSmallSparks(fighter.getEntity(), true);
                },
                () -> fighters.getActiveAvatars().stream().mapToInt(PieceState::getCharges).sum());
        tokens = new EntityTracker(fighters);
        events = new ArenaDirector(this);
        // Combat reads the markers lazily through a method reference, so it always sees the
        // director's current list.
        combat.setMarkerSource(events::getMarkers);

        records = new MatchScore(savePath, signals);
        // Records are loaded before the reward manager, the broadcaster and the round receive them
        // or their standings.
        records.load();

        prizes = new RewardManager(
                fighters, floorPainter, hazards, spawns, () -> config, records);

        podiumStorage = new PodiumStore(savePath.resolve("podio.json"), message -> LOGGER.warn("[podio] {}", message));
        // The podium and the corpse tools share the same podiumStorage instance.
        podium = new PodiumCeremony(level, stage, fighters, signals, random,
                EntityTracker::snapshotOf, this.podiumStorage);
        minecraftLink = new TitleBroadcaster(
                server, () -> config, this::allows, records.getStandings());
        // The broadcaster receives every signal sent through the shared dispatcher.
        signals.addListener(minecraftLink);

        round = new ArenaRound(
                fighters, floorShape, diary, podium, records, hazards, signals, () -> config);
        king = new KingQueueManager(fighters, entries, round.getState(), signals);
        crowd = new ArenaActions(fighters, entries, king, prizes, round, records, level::m_46467_);
        corpses = new ArenaTools(
                fighters, entries, prizes, round, records, diary, crowd, random, this.podiumStorage);
        hud = new ArenaActionHandler(this);
        avatars = new ArenaCoordinator(this);
        // Session data is only read here. It is applied in load(), which start() calls after
        // construction.
        storage = SessionData.load(level);

        steps = new TickProfiler((name, failure) -> LOGGER.error("[arena] fallo el paso {} del tick", name, failure));

        // Sets the initial floor layout before the steps are registered. round already exists at
        // this point, so round.getState() is usable.
        updateFloorShape();
        registerSteps();

        if (!FMLEnvironment.production) {
            // Per-step sampling is hooked up only outside production.
            steps.setStepLogger(profiler::sample);
        }
        steps.setSummaryLogger(summary -> LOGGER.info("{}; Minecraft {} ms por tick",
                summary, String.format(Locale.ROOT, "%.2f", server.m_129903_())));
    }

    /**
     * Registration order is execution order. For example, the floor shape is settled first,
     * "ronda-antes" runs before physics and combat, "ronda-despues" runs after events, and the
     * four client syncs come last so they send what this tick produced.
     */
    private void registerSteps() {
        steps.addStep("forma", this::updateFloorShape)
                .addStep("terreno", () -> terrain.tick(
                        round.getState().isInPhase(ArenaFight.Phase.PELEA)))
                .addStep("obras", () -> constructions.tick(terrain.isBusy()))
                .addStep("reparar", () -> {
                    // Repair mode changes only when no terrain reshaping or queued construction is
                    // pending. It is on while the fight is in progress.
                    if (!terrain.isBusy() && !constructions.hasQueuedWork()) {
                        diary.setRepairMode(round.getState().isInPhase(ArenaFight.Phase.PELEA));
                    }
                })
                .addStep("entradas", () -> entries.trySpawnWave(
                        round.getState().isInPhase(ArenaFight.Phase.INSCRIPCIONES)
                                && !diary.isDiaryFull()
                                && !terrain.isBusy()
                                && !constructions.isBuilding(),
                        floorShape.getStalactiteCount(), avatars::onEnter))
                .addStep("rey", king::refresh)
                .addStep("ronda-antes", round::tick)
                .addStep("avatares", () -> avatars.onEntitiesDropped(fighters.purgeInactive()))
                .addStep("camara", () -> PlacardSync.syncAll(fighters.getActiveAvatars()))
                .addStep("cadaveres", () -> fighters.updateAvatars(physics::advance))
                .addStep("fisica", () -> {
                    for (PieceState fighter : fighters.getActiveAvatars()) {
                        physics.update(fighter);
                    }
                })
                .addStep("combate", () -> {
                    // Effects are cleared on every tick outside the fight. In registration or
                    // countdown only the visuals are synced, and in any other phase combat does
                    // nothing further.
                    if (!round.getState().isInPhase(ArenaFight.Phase.PELEA)) {
                        combat.clearEffects();
                    }
                    if (round.getState().isInPhase(ArenaFight.Phase.PELEA)) {
                        combat.tick();
                    } else if (round.getState().isInPhase(ArenaFight.Phase.INSCRIPCIONES)
                            || round.getState().isInPhase(ArenaFight.Phase.CUENTA)) {
                        combat.syncVisuals();
                    }
                })
                .addStep("eventos", events::tick)
                .addStep("ronda-despues", round::onPlayerChanged)
                .addStep("duelo", avatars::tickDuel)
                .addStep("podio", podium::tick)
                .addStep("fichas", tokens::updateTracked)
                .addStep("textos", spawns::tick)
                .addStep("victorias", records::tick)
                .addStep("ajustes", () -> settings.tickRetry(config))
                .addStep("huerfanos", () -> {
                    // Labels owned by the floating text spawner and by the podium are collected so
                    // that removeOrphans can tell them apart from orphaned entities.
                    if (level.m_46467_() % ORPHAN_CHECK_TICKS == 0L) {
                        Set trackedLabels = new HashSet<>(spawns.getEntities());
                        trackedLabels.addAll(podium.getLabelEntities());
                        fighters.removeOrphans(trackedLabels);
                    }
                })
                .addStep("insignia", this::syncPhase)
                .addStep("en-minecraft", minecraftLink::refresh)
                .addStep("marcadores", this::syncRanking)
                .addStep("tablita", this::syncStatus);
    }

    /**
     * The floor is oblong when a "coliseo" structure exists and no construction is in progress,
     * and a circle otherwise. Nothing happens if the layout already matches.
     */
    private void updateFloorShape() {
        FloorShape wanted = constructions.hasStructure("coliseo") && !constructions.isBuilding()
                ? FloorShape.OBLONG
                : FloorShape.CIRCLE;
        if (wanted.equals(floorShape.getLayout())) {
            return;
        }
        ArenaFight fight = round.getState();
        // A layout change is postponed during the fight and the countdown. This step runs every
        // tick, so the switch applies on the first tick after the round leaves those phases.
        if (fight.isInPhase(ArenaFight.Phase.PELEA)
                || fight.isInPhase(ArenaFight.Phase.CUENTA)) {
            return;
        }
        floorShape.setLayout(wanted);
        // The floor layout and the hazard map strategy are updated together so that both use the
        // same shape.
        hazardMap.setStrategy(wanted);
        LOGGER.info("[arena] piso de la pelea: {}",
                wanted.isCircle() ? "circulo"
                        : "ovalo " + wanted.radius() + " x " + wanted.extend(wanted.radius()));
    }

    private boolean isFightActive() {
        // round is null while the constructor runs, because ArenaAccess receives this check before
        // round is assigned.
        return round != null && round.getState().isInPhase(ArenaFight.Phase.PELEA);
    }

    static ArenaManager getInstance() {
        return instance;
    }

    static void start(MinecraftServer server) {
        // The instance is assigned only after load(), so getInstance() never returns a
        // half-restored manager. The handler supplier re-reads instance on every call, so after
        // shutdown() it yields null.
        ArenaManager arena = new ArenaManager(server);
        arena.load();
        instance = arena;
        ArenaDispatcher.setHandlerSupplier(() -> instance == null ? null : instance.hud);
        LOGGER.info("[arena] lista: escenario {}, radio {}, {} avatares",
                arena.stage.name(), arena.stage.radius(), arena.fighters.getAvatarCount());
    }

    private void load() {
        // The world preset and the forced chunks come first. removeOrphans is then given an empty
        // set of labels to keep.
        WorldSetup.applyPreset(level, stage, config.getWeather(), config.getTimeOfDay());
        WorldSetup.setChunksForced(level, stage, true);
        fighters.removeOrphans(java.util.Set.of());
        CompoundTag data = storage.getData();
        entries.loadQueue(data.m_128437_("entradas", 10));
        prizes.loadRewards(data.m_128469_("premios"));
        king.load(data.m_128469_("rey"));
        CompoundTag round = data.m_128469_("ronda");
        String phase = round.m_128461_("fase");
        // Saved avatars are restored only when the saved phase is INSCRIPCIONES, CUENTA or PELEA.
        // In every other phase, recalled stays 0, and that count is passed to round.loadState.
        boolean fightPhase = phase.equals("INSCRIPCIONES")
                || phase.equals("CUENTA")
                || phase.equals("PELEA");
        int recalled = fightPhase
                ? fighters.loadAvatars(data.m_128437_("avatares", 10))
                : 0;
        this.round.loadState(round, recalled);
        // save is registered with the session storage as the pending supplier of the data to
        // persist.
        storage.setPending(this::save);
    }

    private CompoundTag save() {
        // Writes the same five keys that load() reads back.
        CompoundTag data = new CompoundTag();
        data.m_128365_("ronda", round.saveState());
        data.m_128365_("avatares", fighters.saveAvatars());
        data.m_128365_("entradas", entries.saveQueue());
        data.m_128365_("premios", prizes.saveRewards());
        data.m_128365_("rey", king.save());
        return data;
    }

    void tick() {
        // Runs the registered steps, in order, once for this tick.
        steps.runSteps();
    }

    private void syncPhase() {
        // Sends ReadyState(phase, false) to every client, but only when the lower-cased name of
        // the next action differs from the last one sent.
        String phase = round.getState().nextAction().name().toLowerCase(Locale.ROOT);
        if (phase.equals(lastPhase)) {
            return;
        }
        lastPhase = phase;
        ArenaDispatcher.sendToAll(server, new ArenaPackets.ReadyState(phase, false));
    }

    private void syncRanking() {
        ArenaPackets.ResultPayload ranking = buildRanking();
        long now = level.m_46467_();
        // An unchanged ranking is resent only once the cooldown elapses. For example, after a send
        // at tick 70, an identical ranking is skipped at tick 100 (30 < 40) and sent again at tick
        // 110.
        if (ranking.equals(lastRanking) && now - lastRankingTick < SETUP_COOLDOWN_TICKS) {
            return;
        }
        lastRanking = ranking;
        lastRankingTick = now;
        ArenaDispatcher.sendToAll(server, ranking);
    }

    ArenaPackets.ResultPayload buildRanking() {
        List<ArenaPackets.ResultPayload.RankEntry> victories = new ArrayList<>();
        // The ranking lists the top 100 by wins and the top 5 by eliminations, plus the two
        // overlay entries offered by the broadcaster.
        for (Leaderboard2.Entry entry : records.getStandings().topByWins(100)) {
            victories.add(new ArenaPackets.ResultPayload.RankEntry(entry.name(), entry.wins()));
        }
        List<ArenaPackets.ResultPayload.RankEntry> eliminations = new ArrayList<>();
        for (Leaderboard2.Entry entry : records.getStandings().topByEliminations(5)) {
            eliminations.add(new ArenaPackets.ResultPayload.RankEntry(entry.name(), entry.eliminations()));
        }
        return new ArenaPackets.ResultPayload(victories, eliminations,
                minecraftLink.offerEntry(OverlayPiece.VICTORIAS),
                minecraftLink.offerEntry(OverlayPiece.TOP_BAJAS));
    }

    private void syncStatus() {
        ArenaPackets.HudState status = buildStatus();
        long now = level.m_46467_();
        // Same rule as the ranking, with a 20-tick window. For example, a send at 200 followed by
        // identical states skips 210 and resends at 220.
        if (status.equals(lastStatus) && now - lastStatusTick < STATUS_COOLDOWN_TICKS) {
            return;
        }
        lastStatus = status;
        lastStatusTick = now;
        ArenaDispatcher.sendToAll(server, status);
    }

    ArenaPackets.HudState buildStatus() {
        ArenaFight fight = round.getState();
        int active = fighters.getActiveAvatars().size();
        int enrolled = round.playerCount();
        // A value of -1 means not applicable. The countdown is set only in CUENTA, the elapsed
        // time in PELEA or TERMINADA, and the trap ETA only in PELEA.
        int countdown =
                fight.isInPhase(ArenaFight.Phase.CUENTA) ? fight.secondsLeft() : -1;
        boolean fighting = fight.isInPhase(ArenaFight.Phase.PELEA)
                || fight.isInPhase(ArenaFight.Phase.TERMINADA);
        int elapsed = fighting ? fight.elapsedSeconds() : -1;
        int trapEta =
                fight.isInPhase(ArenaFight.Phase.PELEA)
                        ? Cooldowns.remainingSeconds(
                                fight.elapsedSeconds(),
                                config.getSpikeDamage())
                        : -1;
        boolean rising = fight.isInPhase(ArenaFight.Phase.PELEA);
        // -4 sin pelea, -3 en pausa, -2 sin empezar, -1 sin dato
        int floorSecondsLeft;
        if (!rising) {
            floorSecondsLeft = -4;
        } else if (floorShape.isPaused()) {
            floorSecondsLeft = -3;
        } else if (!floorShape.isActive()) {
            floorSecondsLeft = -2;
        } else {
            int raw = floorShape.growAt(config);
            // Any negative growAt result is collapsed to -1 so that the reserved codes -2 to -4
            // stay distinct. Without this, a raw -3 would read as paused.
            floorSecondsLeft = raw < 0
                    ? -1
                    : raw;
        }
        return new ArenaPackets.HudState(
                fight.phase().name(), active, enrolled, countdown, elapsed,
                floorShape.getStalactiteCount(), round.capacity(),
                fight.isDraw(), trapEta,
                rising && floorShape.isFull(), rising && floorShape.isActive(),
                floorShape.getLayout().length(),
                rising ? floorShape.getPreset().getId() : "",
                rising && floorShape.isPaused(),
                floorSecondsLeft);
    }

    ArenaCommand.ArenaHost createHost() {
        // Gives commands access to the live config. refresh() saves the settings, marks the
        // broadcaster dirty and clears lastRanking, which forces the next ranking sync to send.
        return new ArenaCommand.ArenaHost() {
            @Override
            public ArenaConfig2 pieces() {
                return config;
            }

            @Override
            public boolean isActive(OverlayPiece piece) {
                return ArenaManager.this.allows(piece);
            }

            @Override
            public void refresh() {
                saveSettings();
                minecraftLink.markDirty();
                lastRanking = null;
            }
        };
    }

    boolean allows(OverlayPiece piece) {
        // Whether an overlay piece counts as active depends only on whether signals are enabled.
        return piece.isActiveWith(signals.isEnabled());
    }

    ArenaPackets.ReadyState phaseInfo(boolean ready) {
        // Builds the same phase string as syncPhase, but the ready flag is chosen by the caller.
        return new ArenaPackets.ReadyState(
                round.getState().nextAction().name().toLowerCase(Locale.ROOT), ready);
    }

    void saveSettings() {
        settings.saveSafely(config);
    }

    static void shutdown() {
        // Does nothing when no arena is running. The handler supplier is unset and instance is
        // cleared last, after all cleanup calls.
        ArenaManager arena = instance;
        if (arena == null) {
            return;
        }
        arena.events.reset();
        arena.storage.commit();
        arena.settings.retryIfFailed(arena.config);
        arena.fighters.clearAll();
        arena.floorShape.getSweeper().save();
        arena.podium.clear();
        arena.spawns.clear();
        ArenaDispatcher.setHandlerSupplier(null);
        instance = null;
    }

    String describe() {
        // Builds a one-line status summary from the phase, the queue sizes, the floor, the diary,
        // the records and the signals.
        return "fase=" + round.getState().phase()
                + " avatares=" + fighters.getAvatarCount()
                + " entradasEnEspera=" + entries.queueSize()
                + " premiosEnEspera=" + prizes.pendingCount()
                + " reyEnCola=" + king.queueSize()
                + " radio=" + floorShape.getStalactiteCount()
                + " fotoDelEscenario=" + (diary.hasChanges() ? "lista" : "tomandose")
                + " diario=" + diary.getDiaryBlockCount()
                + (diary.isDiaryOverflowing() ? "(lleno)" : "")
                + " marcadorGuardado=" + records.isSaved()
                + " senales=" + signals.stats()
                + " " + signals.roundState();
    }
}
