/*
 * Runs the server-side combat for arena pieces, one pass per tick. tick() snapshots the active
 * avatars into fighters, re-reads the chest markers, rebuilds the region map and runs updatePiece
 * for each piece. updatePiece walks a priority ladder: knockback, stun, waves, special casts,
 * blinks and throws, then retreat, strafing and melee through startAttack, advanceAttack and
 * resolveAttack. Every step passes through move, which applies slows, grid sliding, edge stumbles
 * and spike clipping, while routeAround adds detours or lava jumps. Per-piece UnitState objects
 * are shared with the collaborators through this::unit, and startFight or reset must run between
 * fights to flush the counters and set the start tick used for haste scaling.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Motor del combate en el servidor: una pasada por tick que mueve, ataca y
 * resuelve golpes de cada pieza, y lleva las estadisticas de movimiento.
 */
public final class CombatController {

    private static final Logger LOG = LoggerFactory.getLogger("sampleworks_arena/combate");
    private final ServerLevel level;
    private final Scenario arena;
    private final Agent grid;
    private final AvatarManager kings;
    private final DripstoneBarrier barrier;
    private final AnimationDriver animations;
    private final EntitySoundPlayer sounds;
    private final ParticleEffects hitEffects;
    private final FloatingTextSpawner floatingText;
    private final RandomGenerator random;
    /**
     * Per-piece combat state keyed by type name. unit() creates entries on demand, tick() drops
     * the keys of pieces that are no longer active, and startFight and reset clear the whole map.
     */
    private final Map<String, UnitState> units = new HashMap<>();
    private final HitResolver hits;
    private final CombatAbilities abilities;
    private final HitResolver2 followUps;
    private final ArenaPowerSpells powerSpells;
    private final BillsBattleController specials;
    private final ArenaManager2 projectiles;
    private final AttackResolver attacks;
    private final CombatBrain brain;
    private final FightLog fightLog = FightLog.create();
    /**
     * Snapshot of the active pieces, rebuilt at the start of every tick and emptied by reset.
     * fighter(id) searches it linearly, and HitResolver reads it through a lambda.
     */
    private List<DuelRules.Fighter> fighters = List.of();
    /**
     * The default supplier yields no markers, so refreshMarkers clears agents and runners until a
     * real source is set.
     */
    private Supplier<List<TargetSelector.Marker>> markerSource = List::of;
    private List<TargetSelector.Marker> markers = List.of();
    private Map<String, TargetSelector.Agent> agents = Map.of();
    private List<String> runners = List.of();
    /**
     * Duel mode classified from the fighter snapshot each tick. Every DuelRules.canFight filter in
     * this class passes it to decide which pairs may hurt each other.
     */
    private DuelRules.DuelMode mode = DuelRules.DuelMode.VACIA;
    /**
     * Long.MIN_VALUE means no fight has started. elapsed() then reports zero, which keeps
     * difficulty scaling at its first level.
     */
    private long fightStartTick = Long.MIN_VALUE;
    /**
     * Haste level from the previous tick. The rush text appears only when DifficultyScaling
     * reports that the new level exceeds this one.
     */
    private int hasteStage;
    private final KingWaveController kingWaves;
    /** Marcador de cofre de la pasada anterior; al cambiar se olvida el progreso. */
    private TargetSelector.Marker lastChestMarker;
    /**
     * Ticks a runner may go without getting 0.5 blocks closer to the chest before refreshMarkers
     * drops it from the runners.
     */
    static final int CHEST_STALL_TICKS = 60;

    /**
     * Wires the collaborators. Most of them receive this::unit, so they read and write the very
     * same UnitState objects this class holds. Those that must know whether a piece is mid-windup
     * get this::hasPendingAttack. The physics object is handed only to CombatAbilities.
     */
    public CombatController(ServerLevel level, Scenario arena, Agent grid,
                         AvatarManager kings, DripstoneBarrier barrier, ArenaPhysics physics,
                         AnimationDriver animations, EntitySoundPlayer sounds,
                         ParticleEffects hitEffects, FloatingTextSpawner floatingText,
                         RandomGenerator random) {
        this.level = level;
        this.arena = arena;
        this.grid = grid;
        this.kings = kings;
        this.barrier = barrier;
        this.animations = animations;
        this.sounds = sounds;
        this.hitEffects = hitEffects;
        this.floatingText = floatingText;
        this.random = random;
        // The ignored -> fighters lambda reads the field each time it is called, so HitResolver
        // always sees the latest tick's snapshot, not the empty list present at construction.
        this.hits = new HitResolver(this::unit, ignored -> fighters, barrier::collides,
                (dx, dz) -> grid.repulsionVector(dx, dz, 1.0));
        this.abilities = new CombatAbilities(level, kings, barrier, physics, sounds, hitEffects, floatingText,
                hits, random, animations, this::unit);
        this.followUps = new HitResolver2(abilities, hitEffects, sounds, random,
                this::unit, this::hasPendingAttack);
        this.projectiles = new ArenaManager2(level, sounds);
        this.powerSpells = new ArenaPowerSpells(level);
        this.specials = new BillsBattleController(level, animations, floatingText, random);
        // Special-move landings are limited by canLandAt: the grid cell must not be solid, and
        // SpawnSafety must allow standing there at the arena floor.
        this.specials.setTargetFilter(this::canLandAt);
        this.attacks = new AttackResolver(animations, this::unit);
        this.brain = new CombatBrain(animations, this::unit, random, fightLog);
        this.kingWaves = new KingWaveController(level, arena, grid, abilities, hits, animations, sounds, hitEffects,
                random, this::unit, this::hasPendingAttack);
    }

    /**
     * resolveAttack later calls refresh on the listener returned by abilities.getListener() for
     * every swing that lands within reach.
     */
    public void setListener(ValueSink listener) {
        abilities.setListener(listener);
    }

    /**
     * Never returns null. Any name, even one with no active piece, creates an entry; tick() prunes
     * such entries on its next pass with retainAll.
     */
    private UnitState unit(String piece) {
        return units.computeIfAbsent(piece, UnitState::new);
    }

    /** Prepara el estado para una partida nueva. */
    public void startFight() {
        flushStats();
        units.clear();
        kingWaves.reset();
        for (PieceState piece : kings.getActiveAvatars()) {
            unit(piece.getTypeName()).resetForFight();
        }
        fightLog.start(level.m_46467_(), kings.getActiveAvatars());
        fightStartTick = level.m_46467_();
        hasteStage = 0;
    }

    /** Ticks desde el comienzo de la partida; antes del comienzo, cero. */
    private long elapsed(long tick) {
        return fightStartTick == Long.MIN_VALUE ? 0L : Math.max(0L, tick - fightStartTick);
    }

    /** Limpia efectos vivos (proyectiles, hechizos, habilidades). */
    public void clearEffects() {
        projectiles.clear();
        powerSpells.clear();
        specials.clearAll();
    }

    /** Cierra la partida y borra todo el estado del combate. */
    public void reset() {
        flushStats();
        fightLog.finish();
        clearEffects();
        units.clear();
        edgeReactions.reset();
        kingWaves.reset();
        fighters = List.of();
        mode = DuelRules.DuelMode.VACIA;
        fightStartTick = Long.MIN_VALUE;
        hasteStage = 0;
    }

    /** Aplica un impulso de explosion a una pieza. */
    public void applyExplosion(PieceState piece, Vec3 impulse) {
        hits.addEffect(piece.getTypeName(), new MotionMath.Velocity(impulse.f_82479_, impulse.f_82481_),
                KnockbackMath.MoveKind.EXPLOSION);
        animations.playDelayed(piece.getEntity(), piece.getProfile());
        piece.setLift(ArenaMath3.liftTo(piece.getFallDistance(), impulse.f_82480_));
    }

    /** Pieza que toca un pincho. */
    public void onSpikeContact(PieceState piece) {
        LivingEntity entity = piece.getEntity();
        spikeTouches += 1L;
        if (!unit(piece.getTypeName()).hasImpulse()) {
            spikeTouchesUnpushed += 1L;
            // lastStep layout: [0,1] desired step, [2,3] delta after grid and spike handling,
            // [4,5] displacement actually moved, [6] tick of the move.
            double[] step = lastStep.get(entity.m_19879_());
            // Counts as walking only if the recorded move is at most one tick old and actually
            // moved the entity more than 0.01 blocks.
            boolean walking = step != null && level.m_46467_() - (long) step[6] <= 1L
                    && Math.hypot(step[4], step[5]) > 0.01;
            if (walking) {
                spikeTouchesWalking += 1L;
            }
            LOG.info("[pinchos] {} roza un pincho sin empujon: {} en {} {}{}",
                    piece.getType().label(),
                    walking ? "camino hacia el" : "estaba quieto",
                    round3(entity.m_20185_()), round3(entity.m_20189_()),
                    walking ? String.format(Locale.ROOT,
                            ", quiso %.2f %.2f y se movio %.2f %.2f; roza ahora %s, antes del paso %s, mov %s",
                            step[0], step[1], step[4], step[5],
                            barrier.collides(entity.m_20191_()),
                            barrier.collides(entity.m_20191_().m_82386_(-step[4], 0.0, -step[5])),
                            piece.getVelocity())
                            : "");
        }
        // The repulsion vector is used as an offset: the hit source sits at the position minus the
        // vector. When the grid returns null, the grid origin is used instead.
        double[] standPos = grid.repulsionVector(entity.m_20185_(), entity.m_20189_(), 1.0);
        double exitX = standPos != null ? entity.m_20185_() - standPos[0] : grid.getOriginX();
        double exitZ = standPos != null ? entity.m_20189_() - standPos[1] : grid.getOriginY();
        // When applyHit reports false, the piece gets neither the push nor the delayed animation.
        if (!abilities.applyHit(PlayerPosition.ofCoords(exitX, exitZ), piece, 20.0F,
                hasPendingAttack(piece.getTypeName()), false)) {
            return;
        }
        // Push direction is the repulsion vector itself, or the vector from the entity toward the
        // origin when there is none. It is normalized to length 0.9; for example (0.3, 0.4) has
        // length 0.5 and becomes (0.54, 0.72).
        double pushX = standPos != null ? standPos[0] : exitX - entity.m_20185_();
        double pushZ = standPos != null ? standPos[1] : exitZ - entity.m_20189_();
        double length = Math.hypot(pushX, pushZ);
        // The length threshold avoids dividing by nearly zero when the piece sits exactly on the
        // fallback point.
        if (length > 0.001) {
            hits.addEffect(piece.getTypeName(), new MotionMath.Velocity(
                    pushX / length * 0.9, pushZ / length * 0.9), KnockbackMath.MoveKind.EXPLOSION);
        }
        animations.playDelayed(entity, piece.getProfile());
    }

    /** Pieza que toca un peligro del suelo en su propia posicion. */
    public void onHazardContact(PieceState piece) {
        LivingEntity entity = piece.getEntity();
        if (!abilities.applyHit(PlayerPosition.ofCoords(entity.m_20185_(), entity.m_20189_()),
                piece, 20.0F, hasPendingAttack(piece.getTypeName()), false)) {
            return;
        }
        animations.playDelayed(entity, piece.getProfile());
    }

    /** Pieza que cae en una trampa. */
    public void onTrap(PieceState piece) {
        abilities.applyHit(null, piece, CombatAbilities.computeDamage(piece, CombatMath.defaultRange()), false, false);
    }

    /** Pieza que cae en una trampa con dano explicito. */
    public void onTrapDamage(PieceState piece, float damage) {
        abilities.applyHit(null, piece, Math.max(0.0F, damage), false, false);
    }

    /** Golpe de una entidad ajena al combate; puede bloquearse o pararse. */
    public void onExternalAttack(Entity attacker, PieceState defender, float damage, boolean uncapped) {
        if (!defender.isAlive()) {
            return;
        }
        float normalized = CombatMath.toRangeBonus(damage);
        UnitState state = unit(defender.getTypeName());
        long tick = level.m_46467_();
        // The tick is stored only when a hit is accepted, so hits that are rejected or normalize
        // to zero do not restart the cooldown.
        if (!(normalized <= 0.0F) && Cooldowns.cooldownElapsed(tick, state.lastExternalHitTick)) {
            state.lastExternalHitTick = tick;
            LivingEntity entity = defender.getEntity();
            // isEngaged combines shield presence, whether the defender faces the attacker, and a
            // random roll. When it succeeds, the hit is defended entirely and deals no damage.
            if (CombatMath3.isEngaged(ArenaEquipment.hasShield(entity),
                    CombatMath3.isFacing(entity.m_20185_(), entity.m_20189_(), entity.m_6080_(),
                            attacker.m_20185_(), attacker.m_20189_()),
                    random.nextDouble())) {
                boolean parry = CombatMath3.isLowHealth(random.nextDouble());
                ArenaAttacks.Reaction reaction = ArenaAttacks.reactionFor(defender.getProfile(), ArenaEquipment.weaponTierOf(entity),
                        (parry ? AttackOutcome.PARRY : AttackOutcome.BLOQUEO).toEffect(), true,
                        null, state.currentStance(tick));
                animations.playOptional(entity, reaction == null ? null : reaction.animation());
                // playDefense is told the hit was shielded even when the defender carries no
                // shield, so its shield response and click cue always run on this path.
                playDefense(defender, attacker.m_20185_(), attacker.m_20189_(), parry, true);
                return;
            }
            // Without uncapped, damage is capped at the defender's current health value, so a
            // single external hit never exceeds what the piece has left.
            float applied = CombatAbilities.computeDamage(defender, normalized);
            if (!uncapped) {
                applied = Math.min(applied, entity.m_21223_());
            }
            abilities.applyHit(PlayerPosition.ofPlayerCoords(attacker.m_20185_(), attacker.m_20189_()),
                    defender, applied, hasPendingAttack(defender.getTypeName()), true);
        }
    }

    /**
     * Uses units.get rather than unit(), so asking about an unknown piece creates no entry. It is
     * true while a windup AttackSpec is stored in state.target.
     */
    public boolean hasPendingAttack(String piece) {
        UnitState state = units.get(piece);
        return state != null && state.target != null;
    }

    /** Piezas que van hacia el cofre en esta pasada. */
    public List<String> runners() {
        return runners;
    }

    /**
     * A null source falls back to the empty supplier.
     */
    public void setMarkerSource(Supplier<List<TargetSelector.Marker>> source) {
        markerSource = source == null ? List::of : source;
    }

    /** Relee los marcadores y decide quien va hacia el cofre en esta pasada. */
    private void refreshMarkers(List<PieceState> pieces) {
        List<TargetSelector.Marker> captured;
        // Any runtime failure of the marker source counts as no markers, which clears agents,
        // runners and the last chest marker.
        try {
            captured = markerSource.get();
        } catch (RuntimeException e) {
            captured = List.of();
        }
        markers = captured == null ? List.of() : captured;
        if (markers.isEmpty()) {
            agents = Map.of();
            runners = List.of();
            lastChestMarker = null;
            return;
        }
        Map<String, TargetSelector.Agent> snapshot = new HashMap<>();
        for (PieceState piece : pieces) {
            LivingEntity entity = piece.getEntity();
            // A piece is crowded when any other active piece is within 2.5 blocks (squared
            // distance 6.25), whether it is an enemy or not.
            boolean crowded = false;
            for (PieceState other : pieces) {
                if (other != piece && other.getEntity().m_20280_(entity) <= 6.25) {
                    crowded = true;
                    break;
                }
            }
            UnitState state = unit(piece.getTypeName());
            // Engaged means a hit is pending on the piece or it is still retreating after a combo.
            boolean engaged = hits.isHitPending(state) || state.retreatTicks > 0;
            // Health fraction in 0..1. A zero maximum is treated as full health to avoid dividing
            // by zero.
            double health = entity.m_21233_() > 0.0F
                    ? entity.m_21223_() / entity.m_21233_() : 1.0;
            snapshot.put(piece.getTypeName(),
                    new TargetSelector.Agent(piece.getTypeName(), entity.m_20185_(),
                            entity.m_20189_(), health, crowded, engaged));
        }
        agents = snapshot;
        // When several BUSCAR markers exist, the later one in the list wins because the loop keeps
        // overwriting.
        TargetSelector.Marker chest = null;
        for (TargetSelector.Marker marker : markers) {
            if (marker.goal() == TargetSelector.Goal.BUSCAR) {
                chest = marker;
            }
        }
        List<TargetSelector.Agent> candidates = new ArrayList<>(snapshot.values());
        // tick() calls this before it builds reachMap, so on the very first tick the map is null
        // and no candidate is filtered out by region.
        if (chest != null && reachMap != null) {
            final TargetSelector.Marker target = chest;
            candidates.removeIf(agent -> !reachMap.isSameRegionOrFree(agent.x(), agent.y(), target.x(), target.y()));
        }
        // preferTargets receives the previous runners and whether the chest is the same, so
        // runners can stay on one chest from tick to tick.
        runners = chest == null ? List.of() : TargetSelector.preferTargets(
                runners, chest.equals(lastChestMarker), chest, candidates);
        // A new or vanished chest resets both the abandon set and the progress memory, giving
        // every piece a fresh chance.
        if (chest == null || !chest.equals(lastChestMarker)) {
            abandoned.clear();
            chestProgress.clear();
        }
        lastChestMarker = chest;
        if (chest != null && !runners.isEmpty()) {
            long tick = level.m_46467_();
            List<String> kept = new ArrayList<>();
            for (String piece : runners) {
                TargetSelector.Agent agent = snapshot.get(piece);
                if (agent != null && !abandoned.contains(piece)) {
                    double distance = Math.hypot(agent.x() - chest.x(), agent.y() - chest.y());
                    double[] memory = chestProgress.get(piece);
                    // A runner must beat its best recorded distance by at least 0.5 to refresh the
                    // record. Example: best 8.0 at tick 100. At tick 150 a distance of 7.7 is
                    // kept, since it is not below 7.5 and only 50 ticks have passed. At tick 161 a
                    // distance still at or above 7.5 abandons the chest. A distance of 7.4 resets
                    // the record.
                    if (memory != null && !(distance < memory[0] - 0.5)) {
                        // Sin acercarse en 60 ticks: deja el cofre.
                        if (tick - memory[1] > 60.0) {
                            abandoned.add(piece);
                            LOG.info("[cofre] {} lo deja: no se acerca", piece);
                            continue;
                        }
                    } else {
                        chestProgress.put(piece, new double[]{distance, tick});
                    }
                    kept.add(piece);
                }
            }
            // Abandoned pieces and runners without an agent are left out of kept, and they stay
            // out while the chest marker is unchanged.
            runners = List.copyOf(kept);
        }
    }

    /** Piezas que dejaron el cofre actual por no acercarse. */
    private final Set<String> abandoned = new HashSet<>();
    /** Mejor distancia al cofre por pieza y tick en que se logro. */
    private final Map<String, double[]> chestProgress = new HashMap<>();

    /**
     * Replays only the base animation of each active avatar, with no movement or combat step.
     */
    public void syncVisuals() {
        for (PieceState piece : kings.getActiveAvatars()) {
            animations.playBaseAnimation(piece.getEntity(), piece.getProfile());
        }
    }

    /** Pasada completa de combate de un tick. */
    public void tick() {
        List<PieceState> pieces = kings.getActiveAvatars();
        Map<String, PieceState> byId = new HashMap<>();
        Set<String> ids = new HashSet<>();
        List<DuelRules.Fighter> snapshot = new ArrayList<>(pieces.size());
        for (PieceState piece : pieces) {
            byId.put(piece.getTypeName(), piece);
            ids.add(piece.getTypeName());
            LivingEntity entity = piece.getEntity();
            snapshot.add(new DuelRules.Fighter(piece.getTypeName(), piece.isKing(), true, entity.m_20185_(),
                    entity.m_20186_(), entity.m_20189_(), true));
        }
        // Drops UnitState for pieces no longer active, so a piece that returns later starts from a
        // fresh state.
        units.keySet().retainAll(ids);
        // Runs before fighters and reachMap are refreshed, so marker filtering uses the previous
        // tick's region map.
        refreshMarkers(pieces);
        fighters = List.copyOf(snapshot);
        mode = DuelRules.classify(fighters);
        long now = level.m_46467_();
        int stage = barrier.getStalactiteCount();
        // The region map is rebuilt every 10 ticks, or when it is missing, from the cells
        // reachable at the current stalactite stage and seeded with every fighter's position;
        // 12000 is passed as the build limit.
        if (now % 10L == 0L || reachMap == null) {
            reachMap = RegionMap.build((x, z) -> grid.isReachableCell(x, z, stage),
                    snapshot.stream().map(fighter -> new double[]{fighter.posX(), fighter.posZ()}).toList(), 12000);
        }
        // The haste level grows with elapsed fight time. Every piece shows the rush text once when
        // a new level crosses DifficultyScaling's threshold.
        int haste = DifficultyScaling.levelFor(elapsed(now));
        if (DifficultyScaling.exceedsThreshold(hasteStage, haste)) {
            for (PieceState piece : pieces) {
                floatingText.showRush(piece.getEntity());
            }
            fightLog.event(now, "prisa", null, null, "escalon", haste);
        }
        hasteStage = haste;
        // Read once so every move in this pass, including those made inside applyPending's
        // callback, uses the same barrier stage.
        int moveStage = barrier.getStalactiteCount();
        for (PieceState piece : pieces) {
            UnitState state = unit(piece.getTypeName());
            animations.playBaseAnimation(piece.getEntity(), piece.getProfile());
            animations.tickPending(piece.getEntity());
            // Pending attack effects are applied for every active piece before the alive check.
            attacks.applyPending(piece, state, now, (entity, step) -> move(entity, step, moveStage));
            // The start position is taken after applyPending, so trackIdle and the trace measure
            // only movement produced by updatePiece.
            double startX = piece.getEntity().m_20185_();
            double startZ = piece.getEntity().m_20189_();
            // The distance to the nearest enemy is taken before the piece acts, so idle tracking
            // judges the situation the piece faced this tick.
            double nearest = nearestEnemyDistance(piece, pieces);
            if (piece.isAlive()) {
                updatePiece(piece, state, byId, now);
            }
            trackIdle(piece, nearest, Math.hypot(piece.getEntity().m_20185_() - startX,
                    piece.getEntity().m_20189_() - startZ));
            // The trace flag counts any Manhattan displacement above 0.01 blocks as movement.
            if (fightLog.isTracing() && piece.isAlive()) {
                fightLog.trace(now, piece, state,
                        Math.abs(piece.getEntity().m_20185_() - startX)
                                + Math.abs(piece.getEntity().m_20189_() - startZ) > 0.01);
            }
        }
        // Every 1200 ticks, while farTicks is nonzero, the running statistics are logged without
        // being reset. Percentages keep one decimal, for example 37 of 250 gives round(148.0)/10 =
        // 14.8.
        if (farTicks > 0L && now % 1200L == 0L) {
            LOG.info("[camino] hasta ahora: golpes al aire {} de {}; quietos lejos del rival {} de {} ticks ({} %), la racha mas larga {} ticks, sin camino {} veces; el borde le corto el paso {} de {} ticks ({} %), atascados {} ({} %); roces con pinchos {} ({} sin empujon, {} caminando)",
                    whiffs, swings, idleFarTicks, farTicks,
                    Math.round(1000.0 * idleFarTicks / farTicks) / 10.0, longestIdle,
                    noPathCount, edgeBlockedTicks, moveAttempts,
                    Math.round(1000.0 * edgeBlockedTicks / Math.max(1L, moveAttempts)) / 10.0, stuckTicks,
                    Math.round(1000.0 * stuckTicks / Math.max(1L, moveAttempts)) / 10.0, spikeTouches,
                    spikeTouchesUnpushed, spikeTouchesWalking);
        }
        // Separation runs after all pieces have acted, so overlaps created this tick are pushed
        // apart before hits are resolved.
        separateCrowd(pieces, moveStage);
        followUps.resolveHits(pieces, fighters);
        // Projectile hits re-check the shooter by id. A shooter that has left the avatars causes
        // the hit to be dropped; otherwise damage is offset by power and applied from the
        // shooter's position.
        projectiles.tick(pieces,
                (shooterId, target) -> DuelRules.canFight(fighter(shooterId), fighter(target.getTypeName()), mode),
                (shooterId, victim, damage, power, label) -> {
                    PieceState shooter = kings.getAvatar(shooterId);
                    if (shooter == null) {
                        return;
                    }
                    abilities.applyHit(PlayerPosition.fromPlayer(shooter), victim,
                            CombatAbilities.computeDamageWithOffset(victim, damage, power),
                            hasPendingAttack(victim.getTypeName()), true);
                    fightLog.event(level.m_46467_(), label, shooter, victim);
                });
        powerSpells.tick(pieces, kings::getAvatar,
                (casterId, target) -> DuelRules.canFight(fighter(casterId), fighter(target.getTypeName()), mode),
                this::onSpellHit);
        specials.tickProjectiles(pieces,
                (casterId, target) -> DuelRules.canFight(fighter(casterId), fighter(target.getTypeName()), mode),
                this::onSpellHit, this::pushPiece);
    }

    /** Dano de hechizo de una pieza sobre otra. */
    private void onSpellHit(String casterId, PieceState victim, float rawDamage, double power) {
        PieceState caster = kings.getAvatar(casterId);
        if (caster == null) {
            return;
        }
        float damage = CombatAbilities.computeDamageWithOffset(victim, rawDamage, power);
        fightLog.event(level.m_46467_(), "hechizo", caster, victim, "dano", damage,
                "vida", victim.getEntity().m_21223_());
        abilities.applyHit(PlayerPosition.fromPlayer(caster), victim, damage, hasPendingAttack(victim.getTypeName()), true);
    }

    /**
     * Callback for special projectiles. Their pushes always go in as EXPLOSION knock effects.
     */
    private void pushPiece(String piece, MotionMath.Velocity push) {
        hits.addEffect(piece, push, KnockbackMath.MoveKind.EXPLOSION);
    }

    /** Separa las piezas que se solapan. */
    private void separateCrowd(List<PieceState> pieces, int stage) {
        for (int first = 0; first < pieces.size(); first++) {
            LivingEntity a = pieces.get(first).getEntity();
            for (int second = first + 1; second < pieces.size(); second++) {
                LivingEntity b = pieces.get(second).getEntity();
                MotionMath.Velocity push = RepulsionMath.repulsionVector(
                        a.m_20185_(), a.m_20189_(),
                        b.m_20185_(), b.m_20189_(),
                        RepulsionMath.midpointOffset(a.m_20205_(), b.m_20205_()));
                if (push.isMoving()) {
                    move(a, push, stage);
                    move(b, new MotionMath.Velocity(-push.x(), -push.z()), stage);
                }
            }
        }
    }

    /** Decide y ejecuta la accion de una pieza viva en este tick. */
    private void updatePiece(PieceState piece, UnitState state, Map<String, PieceState> byId, long now) {
        // A paused piece skips everything this tick, including the cooldown countdowns below.
        if (piece.isPaused(now)) {
            return;
        }
        LivingEntity entity = piece.getEntity();
        // The three cooldowns drop by one per active tick and never go below zero.
        state.attackCooldown = Math.max(0, state.attackCooldown - 1);
        state.recoveryTicks = Math.max(0, state.recoveryTicks - 1);
        state.guardCooldown = Math.max(0, state.guardCooldown - 1);
        if (piece.isKing()) {
            kingWaves.tickFury(piece, state, mode, now);
        }
        // During the grace period any knock impulse is cleared before hit resolution can use it.
        if (now < piece.getGraceUntil()) {
            state.clearImpulse();
        }
        // When a hit is being resolved, the piece may still advance a pending windup, depending on
        // KnockbackMath.flagOf, but it takes no other action.
        if (hits.resolveHit(piece, state)) {
            state.returningToCenter = false;
            if (KnockbackMath.flagOf(state.target != null)) {
                advanceAttack(piece, state, byId);
            }
            return;
        }
        // A stunned piece loses its wave, its statuses and every scheduled cast, lightning, throw
        // and Bills action; Long.MIN_VALUE marks each as unscheduled. The parry-stun flag clears
        // when the countdown reaches zero.
        if (state.stunTicks > 0) {
            kingWaves.cancelWave(piece, state);
            abilities.clearStatus(piece, state);
            state.throwTick = Long.MIN_VALUE;
            state.lightningTick = Long.MIN_VALUE;
            state.castTick = Long.MIN_VALUE;
            state.billState.nextActionTick = Long.MIN_VALUE;
            if (--state.stunTicks == 0) {
                state.parryStunned = false;
            }
            return;
        }
        if (kingWaves.tickWave(piece, state, byId.values(), mode, now)) {
            return;
        }
        // Captured before the other branches; later it blocks strafing and walking in while a
        // knock impulse is active.
        boolean impulse = state.hasImpulse();
        // While covering, the piece does nothing. When the cover ends, the offhand drops and the
        // guard cooldown is raised to at least the minimum alert.
        if (state.coverTicks > 0) {
            if (--state.coverTicks == 0) {
                animations.lowerOffhand(entity);
                state.guardCooldown = CombatMath3.atLeastMinAlert(state.guardCooldown);
            }
            return;
        }
        if (state.target != null) {
            advanceAttack(piece, state, byId);
            return;
        }
        if (state.billState.isSiesta()) {
            specials.tickSiesta(piece, state, now);
            return;
        }
        // Pending Bills actions get their own damage callback, logged as hakai, which skips the
        // hit when the caster no longer exists.
        if (state.billState.hasPendingAction()) {
            specials.tickBehavior(piece, state, byId, byId.values(), this::isEnemy, now,
                    (casterId, victim, rawDamage, power) -> {
                        PieceState caster = kings.getAvatar(casterId);
                        if (caster == null) {
                            return;
                        }
                        float damage = CombatAbilities.computeDamageWithOffset(victim, rawDamage, power);
                        fightLog.event(level.m_46467_(), "hakai", caster, victim, "dano", damage,
                                "vida", victim.getEntity().m_21223_());
                        abilities.applyHit(PlayerPosition.fromPlayer(caster), victim, damage,
                                hasPendingAttack(victim.getTypeName()), true);
                    },
                    this::onSpellHit, this::pushPiece);
            return;
        }
        // A scheduled lightning strike occupies the piece until its tick arrives, then fires once;
        // either way the rest of the ladder is skipped.
        if (state.lightningTick != Long.MIN_VALUE) {
            if (level.m_46467_() >= state.lightningTick) {
                state.lightningTick = Long.MIN_VALUE;
                strikeLightning(piece, byId.values());
            }
            return;
        }
        // Mode 2 fires the arrow ring even when the target has died or is missing. Any other mode
        // needs a live target for the tether. The cast is consumed in both cases.
        if (state.castTick != Long.MIN_VALUE) {
            PieceState target = state.castTargetId == null ? null : byId.get(state.castTargetId);
            if (target != null && target.isAlive()) {
                faceTowards(entity, target.getEntity(), 16.0F);
            }
            if (level.m_46467_() >= state.castTick) {
                state.castTick = Long.MIN_VALUE;
                float damage = CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity), piece.getProfile());
                if (state.castMode == 2) {
                    powerSpells.fireArrowRing(piece, damage, piece.getReach());
                    fightLog.event(level.m_46467_(), "aro", piece, target);
                } else if (target != null && target.isAlive()) {
                    powerSpells.spawnTether(piece, target, damage, piece.getReach());
                    fightLog.event(level.m_46467_(), "bolas", piece, target);
                }
            }
            return;
        }
        // When the throw target is gone, the throw is cancelled and the piece goes on with the
        // rest of the ladder in the same tick.
        if (state.throwTick != Long.MIN_VALUE) {
            PieceState target = state.throwTargetId == null ? null : byId.get(state.throwTargetId);
            if (target != null && target.isAlive()) {
                faceTowards(entity, target.getEntity(), 16.0F);
                if (level.m_46467_() >= state.throwTick) {
                    state.throwTick = Long.MIN_VALUE;
                    float damage = CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity), piece.getProfile());
                    // Golems throw an iron golem; every other profile throws an arrow. Damage uses
                    // the thrower's weapon tier and profile.
                    if (piece.getProfile() == MobForm.GOLEM) {
                        projectiles.spawnIronGolem(piece, target, damage, piece.getReach());
                    } else {
                        projectiles.spawnArrow(piece, target, damage, piece.getReach());
                    }
                }
                return;
            }
            state.throwTick = Long.MIN_VALUE;
        }
        // The lastHitTick slot schedules the sonic effect. The piece keeps facing the target and,
        // when rooted, plays a warning cue at the time SonicTiming picks. Once the time passes, a
        // rooted piece chains lightning and any other fires a beam.
        if (state.lastHitTick != Long.MIN_VALUE) {
            PieceState target = state.lastHitBy == null ? null : byId.get(state.lastHitBy);
            if (target != null && target.isAlive()) {
                faceTowards(entity, target.getEntity(), 16.0F);
                long remaining = state.lastHitTick - level.m_46467_();
                if (state.rooted && SonicTiming.warnAt(remaining)) {
                    sounds.playLoudCue(entity);
                }
                if (!SonicTiming.pending(state.lastHitTick, level.m_46467_())) {
                    if (state.rooted) {
                        // A fresh mode and id lookup are built here so the chain filter can test
                        // each possible victim against this piece's fighter entry.
                        DuelRules.DuelMode currentMode = DuelRules.classify(fighters);
                        Map<String, DuelRules.Fighter> fighterById = new HashMap<>();
                        for (DuelRules.Fighter fighter : fighters) {
                            fighterById.put(fighter.id(), fighter);
                        }
                        DuelRules.Fighter self = fighterById.get(piece.getTypeName());
                        int struck = abilities.chainLightning(piece, state, byId.values(),
                                other -> DuelRules.canFight(self, fighterById.get(other.getTypeName()), currentMode),
                                this::hasPendingAttack);
                        fightLog.event(level.m_46467_(), "sonico_de_pecho", piece, target, "pego", struck);
                    } else {
                        float health = target.getEntity().m_21223_();
                        float dealt = abilities.fireBeam(piece, state, target, hasPendingAttack(target.getTypeName()));
                        fightLog.event(level.m_46467_(), "sonico", piece, target, "dano", dealt,
                                "vida", health);
                    }
                }
                return;
            }
            // The target has vanished or died, so the statuses are cleared and the piece moves on
            // to the movement section this tick.
            abilities.clearStatus(piece, state);
        }
        int stage = barrier.getStalactiteCount();
        double[] local = grid.projectOffset(entity.m_20185_(), entity.m_20189_());
        // Border logic runs on grid-local offsets. CAE ends the tick, and VUELVE steers the piece
        // back while returningToCenter feeds the next decision.
        ChaseLogic.ChaseResult border = ChaseLogic.decideChase(local[0], local[1], stage, state.returningToCenter);
        if (border.state() == ChaseLogic.ChaseState.CAE) {
            return;
        }
        if (piece.isKing()) {
            kingWaves.tryWave(piece, state, byId.values(), mode, now, stage, hits.isHitPending(state));
        }
        // Movement happens only while no wave is running; a king that just started a wave through
        // tryWave does not move.
        if (piece.isAlive() && state.waveTicks == 0L) {
            if (border.state() == ChaseLogic.ChaseState.VUELVE) {
                state.returningToCenter = true;
                // The walk back toward the centre is capped at the piece's walk speed.
                move(entity, MotionMath.capSpeed(border.dx(), border.dy(), walkSpeed(piece)), stage);
                return;
            }
            state.returningToCenter = false;
            // Pieces breaking through spikes skip the escape search. Others head for the nearest
            // open cell at 1.4 times walk speed.
            double[] spikeEscape = bashingThrough.contains(entity.m_19879_()) ? null
                    : grid.nearestOpenCell(entity.m_20185_(), entity.m_20189_(), stage);
            if (spikeEscape != null) {
                move(entity, MotionMath.scaleToSpeed(spikeEscape[0] - entity.m_20185_(),
                        spikeEscape[1] - entity.m_20189_(), walkSpeed(piece) * 1.4), stage);
                return;
            }
            TargetSelector.Agent agent = agents.get(piece.getTypeName());
            // The destination array holds x, z and the goal ordinal. Any goal except APARTARSE is
            // dropped when the region map says the destination lies in another region.
            double[] destination = agent == null ? null : TargetSelector.chooseMove(agent, markers, runners);
            if (destination != null && destination[2] != TargetSelector.Goal.APARTARSE.ordinal() && reachMap != null
                    && !reachMap.isSameRegionOrFree(entity.m_20185_(), entity.m_20189_(), destination[0], destination[1])) {
                destination = null;
            }
            if (destination != null) {
                // Seeking goals move at 1.4 times walk speed, snap all three yaws toward the
                // destination and get a detour through routeAround. APARTARSE moves straight at
                // normal speed.
                boolean seeking = destination[2] != TargetSelector.Goal.APARTARSE.ordinal();
                double speed = walkSpeed(piece) * (seeking ? 1.4 : 1.0);
                double dx = destination[0] - entity.m_20185_();
                double dz = destination[1] - entity.m_20189_();
                if (seeking && dx * dx + dz * dz > 0.0001) {
                    // The heading is converted from radians by 57.29577951308232 degrees per
                    // radian, then shifted by -90.
                    float yaw = (float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F;
                    entity.m_146922_(yaw);
                    entity.m_5616_(yaw);
                    entity.m_5618_(yaw);
                }
                MotionMath.Velocity step = MotionMath.scaleToSpeed(dx, dz, speed);
                move(entity, seeking ? routeAround(piece, state, destination[0], destination[1], step, stage) : step,
                        stage);
                return;
            }
            DuelRules.Fighter self = fighter(piece.getTypeName());
            // cutOff is true when the chosen opponent does not share this piece's region on the
            // current map.
            DuelRules.Fighter targetFighter = self == null ? null : DuelRules.findOpponentWhere(self, fighters, this::sameRegion);
            boolean cutOff = targetFighter != null && !sameRegion(self, targetFighter);
            // HoldTimer tracks per entity how long the piece has been cut off while spikes are
            // raised. Once it holds, the piece joins bashingThrough, logged only on first entry
            // since add returns false for repeats. Members skip spike clipping and use a looser
            // pathfinding test.
            if (HoldTimer.updateHold(encircledSince, entity.m_19879_(), cutOff, spikesRaised.getAsBoolean(), now)) {
                if (bashingThrough.add(entity.m_19879_())) {
                    LOG.info("[rodeo] {} esta encerrado por los pinchos y se abre paso", piece.getType().label());
                }
            } else {
                bashingThrough.remove(entity.m_19879_());
            }
            PieceState targetPiece = targetFighter == null ? null : byId.get(targetFighter.id());
            if (targetPiece != null && targetPiece.isAlive()) {
                LivingEntity victim = targetPiece.getEntity();
                // A king target is not engaged at all unless its ground contact count reaches the
                // maximum tier.
                if (targetPiece.isKing() && !ArenaMath3.isMaxTier(SpawnSafety.countGroundContacts(level, victim.m_20191_()))) {
                    return;
                }
                double distanceSq = entity.m_20280_(victim);
                if (state.isTaunting(now)) {
                    faceTowards(entity, victim, 16.0F);
                    return;
                }
                // Sonic pieces try rooting within 5 blocks (squared 25), and stunning between 6.5
                // and 26 blocks (squared 42.25 to 676) unless they wear netherite. Each succeeds
                // only if CombatAbilities accepts it.
                if (piece.getProfile().isSonico() && state.target == null && distanceSq <= 25.0
                        && abilities.tryRootTarget(piece, state, targetPiece)) {
                    faceTowards(entity, victim, 16.0F);
                    return;
                }
                if (piece.getProfile().isSonico() && ArenaEquipment.armorTierOf(entity) != ArmorTier.NETHERITA
                        && distanceSq >= 42.25 && distanceSq <= 676.0
                        && abilities.tryStunTarget(piece, state, targetPiece)) {
                    faceTowards(entity, victim, 16.0F);
                    return;
                }
                if (piece.getProfile() == MobForm.BILLS && state.target == null && !state.isBusy()
                        && specials.decideAttack(piece, state, targetPiece, distanceSq, byId.values(), this::isEnemy, now,
                                grid.getOriginX(), grid.getOriginY(), barrier.getStalactiteCount())) {
                    fightLog.event(now, "poder_de_bills", piece, targetPiece);
                    return;
                }
                // Herobrine casts, subject to a shared cooldown. Within 7 blocks a 3% roll queues
                // the arrow ring 8 ticks ahead with 160 ticks of cooldown after it. Between 4.5
                // and 22 blocks a 6% roll queues the tether 7 ticks ahead with 60 ticks of
                // cooldown.
                if (piece.getProfile() == MobForm.HEROBRINE && state.target == null && !state.isBusy()
                        && level.m_46467_() >= state.castCooldownUntil) {
                    if (distanceSq <= 49.0 && random.nextDouble() < 0.03) {
                        state.castMode = 2;
                        state.castTargetId = targetPiece.getTypeName();
                        state.castTick = level.m_46467_() + 8L;
                        state.castCooldownUntil = state.castTick + 160L;
                        animations.playHerobrineRing(entity);
                        return;
                    }
                    if (distanceSq >= 20.25 && distanceSq <= 484.0 && random.nextDouble() < 0.06) {
                        state.castMode = 1;
                        state.castTargetId = targetPiece.getTypeName();
                        state.castTick = level.m_46467_() + 7L;
                        state.castCooldownUntil = state.castTick + 60L;
                        animations.playHerobrineFire(entity);
                        faceTowards(entity, victim, 16.0F);
                        return;
                    }
                }
                // Lightning within 20 blocks on a 5% roll, fired 10 ticks later by the
                // lightningTick branch, with 60 ticks of cooldown counted from the strike tick.
                if (piece.getProfile() == MobForm.HEROBRINE && state.target == null
                        && state.lightningTick == Long.MIN_VALUE
                        && level.m_46467_() >= state.lightningCooldownUntil && distanceSq <= 400.0
                        && random.nextDouble() < 0.05) {
                    state.lightningTick = level.m_46467_() + 10L;
                    state.lightningCooldownUntil = state.lightningTick + 60L;
                    animations.playHerobrineSummon(entity);
                    faceTowards(entity, victim, 16.0F);
                    return;
                }
                // Blink between 3 and 14 blocks, rolling 8% per tick for Herobrine and 4% for
                // Enderman. The landing point from stepPast must pass canLandAt. The piece
                // teleports at the victim's height, turns up to 180 degrees and clears its attack
                // cooldown. justBlinked lets the next startAttack fall back to the boss attack.
                if ((piece.getProfile() == MobForm.ENDERMAN || piece.getProfile() == MobForm.HEROBRINE)
                        && state.target == null
                        && level.m_46467_() >= state.blinkCooldownUntil && distanceSq >= 9.0 && distanceSq <= 196.0
                        && random.nextDouble() < (piece.getProfile() == MobForm.HEROBRINE ? 0.08 : 0.04)) {
                    double[] landing = StrikeMath.stepPast(entity.m_20185_(), entity.m_20189_(), victim.m_20185_(),
                            victim.m_20189_(), grid.getOriginX(), grid.getOriginY(), barrier.getStalactiteCount());
                    if (landing != null && !canLandAt(landing[0], landing[1])) {
                        landing = null;
                    }
                    if (landing != null) {
                        boolean herobrine = piece.getProfile() == MobForm.HEROBRINE;
                        if (herobrine) {
                            hitEffects.spawnRisingSmoke(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                                    abilities.isCrowded());
                        } else {
                            hitEffects.spawnBurstCloud(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                                    abilities.isCrowded());
                        }
                        entity.m_6021_(landing[0], victim.m_20186_(), landing[1]);
                        if (herobrine) {
                            hitEffects.spawnRisingSmoke(landing[0], victim.m_20186_(), landing[1], abilities.isCrowded());
                        } else {
                            hitEffects.spawnBurstCloud(landing[0], victim.m_20186_(), landing[1], abilities.isCrowded());
                        }
                        sounds.playRareCue(entity);
                        faceTowards(entity, victim, 180.0F);
                        // The blink cooldown is 50 ticks for Herobrine and 100 for Enderman.
                        state.blinkCooldownUntil = level.m_46467_() + (herobrine ? 50 : 100);
                        state.justBlinked = true;
                        state.attackCooldown = 0;
                        fightLog.event(level.m_46467_(), "aparece", piece, targetPiece);
                        return;
                    }
                }
                // Golem throw between 3.5 and 12 blocks on a 3.5% roll. It is scheduled 12 ticks
                // ahead through throwTick, and the slam cooldown runs 120 ticks past the throw.
                if (piece.getProfile() == MobForm.GOLEM && state.target == null
                        && state.throwTick == Long.MIN_VALUE
                        && level.m_46467_() >= state.slamCooldownUntil && distanceSq >= 12.25 && distanceSq <= 144.0
                        && random.nextDouble() < 0.035) {
                    state.throwTick = level.m_46467_() + 12L;
                    state.throwTargetId = targetPiece.getTypeName();
                    state.slamCooldownUntil = state.throwTick + 120L;
                    animations.playGolemThrow(entity);
                    faceTowards(entity, victim, 16.0F);
                    return;
                }
                // Ammo is chosen only when no windup or throw is pending. A chosen kind schedules
                // the throw 9 ticks ahead, and the throwTick branch fires it.
                MobKind thrown = state.target == null && state.throwTick == Long.MIN_VALUE
                        ? projectiles.selectAmmo(piece, targetPiece, distanceSq, now, random, byId.values(),
                                (shooterId, other) -> DuelRules.canFight(fighter(shooterId),
                                        fighter(other.getTypeName()), mode))
                        : null;
                if (thrown != null) {
                    state.throwTick = now + 9L;
                    state.throwTargetId = targetPiece.getTypeName();
                    animations.playLeftThrow(entity);
                    faceTowards(entity, victim, 16.0F);
                    fightLog.event(now, "lanza", piece, targetPiece, "con", thrown.name());
                    return;
                }
                faceTowards(entity, victim, 16.0F);
                // Each retreat tick moves the piece straight away from the victim at 0.11 blocks
                // per tick. The return stops any melee or strafing that tick.
                if (state.retreatTicks > 0) {
                    state.retreatTicks--;
                    double awayX = entity.m_20185_() - victim.m_20185_();
                    double awayZ = entity.m_20189_() - victim.m_20189_();
                    double length = Math.hypot(awayX, awayZ);
                    if (length > 0.001) {
                        move(entity, new MotionMath.Velocity(awayX / length * 0.11, awayZ / length * 0.11),
                                barrier.getStalactiteCount());
                    }
                    return;
                }
                // Bills and Herobrine stop strafing while inside the Bills strike range, so they
                // keep their distance.
                boolean keepsDistance = (piece.getProfile() == MobForm.BILLS
                        || piece.getProfile() == MobForm.HEROBRINE)
                        && BillsBattleController.inStrikeRange(distanceSq);
                if (!impulse && !keepsDistance) {
                    strafe(piece, state, victim, stage);
                }
                // Distance is measured again because strafing may have moved the piece.
                double currentSq = entity.m_20280_(victim);
                double range = MotionMath.computeWeight(piece.getTypeName(), entity.f_19797_, piece.getProfile());
                // In range, off cooldown and without a guard style, the piece may taunt (only
                // between combos), feint, or start an attack. Out of range it walks in, but only
                // when off cooldown and free of impulse.
                if (currentSq <= range * range && state.attackCooldown <= 0 && state.guardStyle == null) {
                    state.intercepting = false;
                    if (state.comboRemaining <= 0 && tryTaunt(piece, state, targetPiece, now)) {
                        return;
                    }
                    if (!brain.feint(piece, state, targetPiece, now)) {
                        startAttack(piece, state, targetPiece, range * range, now);
                    }
                } else if (state.attackCooldown <= 0 && !impulse) {
                    double dx = victim.m_20185_() - entity.m_20185_();
                    double dz = victim.m_20189_() - entity.m_20189_();
                    double distance = Math.hypot(dx, dz);
                    move(entity,
                            routeAround(piece, state, victim.m_20185_(), victim.m_20189_(),
                                    MotionMath.computeApproach(dx, dz, distance, range, walkSpeed(piece) / 0.1), stage),
                            stage);
                }
            }
        }
    }

    /**
     * Taunts only when ArenaMath.canTrigger allows it and a 50% roll passes. pickOther avoids
     * repeating the last taunt name. The hold duration comes from the animation length, clamped.
     * Roar and floor taunts add a sound, and the piece turns up to 30 degrees toward the target.
     */
    private boolean tryTaunt(PieceState piece, UnitState state, PieceState target, long tick) {
        LivingEntity entity = piece.getEntity();
        if (!ArenaMath.canTrigger(entity.m_21223_(), entity.m_21233_(), target.getEntity().m_21223_(),
                piece.isKing(), tick, state)) {
            return false;
        }
        if (!(random.nextDouble() < 0.5)) {
            return false;
        }
        String taunt = ArenaMath.pickOther(ArenaAttacks.stanceAnimations(piece.getProfile()), state.lastName, random.nextInt(65536));
        if (taunt == null) {
            return false;
        }
        ArenaMath.recordHit(state, taunt, ArenaMath.clampTicks(ContentRegistry.find(taunt).length()), tick);
        animations.playWithHold(entity, taunt);
        if (TauntAnimations.ROAR_AND_FLOOR_TAUNTS.contains(taunt)) {
            sounds.playMediumCue(entity);
        }
        faceTowards(entity, target.getEntity(), 30.0F);
        fightLog.event(tick, "burla", piece, target, "burla", taunt, "vida", entity.m_21223_(), "suya",
                target.getEntity().m_21223_());
        return true;
    }

    /** Rayos sobre los tres enemigos mas cercanos a 20 bloques. */
    private void strikeLightning(PieceState caster, Collection<PieceState> pieces) {
        LivingEntity entity = caster.getEntity();
        DuelRules.Fighter self = fighter(caster.getTypeName());
        List<PieceState> targets = new ArrayList<>();
        for (PieceState other : pieces) {
            if (other != caster && other.isAlive() && DuelRules.canFight(self, fighter(other.getTypeName()), mode)
                    && other.getEntity().m_20280_(entity) <= 400.0) {
                targets.add(other);
            }
        }
        targets.sort(Comparator.comparingDouble(other -> other.getEntity().m_20280_(entity)));
        int struck = 0;
        float total = 0.0F;
        for (PieceState target : targets.subList(0, Math.min(3, targets.size()))) {
            LivingEntity victim = target.getEntity();
            hitEffects.strikeLightning(victim.m_20185_(), victim.m_20186_(), victim.m_20189_());
            sounds.playKnockCue(victim);
            float damage = CombatAbilities.computeDamageWithOffset(target, (float) (CombatMath.defaultRange() * 2.0),
                    caster.getReach());
            abilities.applyHit(PlayerPosition.fromPlayer(caster), target, damage, hasPendingAttack(target.getTypeName()), true);
            total += damage;
            struck++;
            if (!caster.isAlive()) {
                break;
            }
        }
        fightLog.event(level.m_46467_(), "rayos", caster, null, "pego", struck, "dano", total);
    }

    /** Elige el golpe y arranca su preparacion. */
    private void startAttack(PieceState piece, UnitState state, PieceState target, double rangeSq, long tick) {
        LivingEntity entity = piece.getEntity();
        int prep = DifficultyScaling.scaledValue(kingWaves.scaleRemaining(piece, state,
                piece.getProfile().rechargeTicks(Math.sqrt(rangeSq), ArenaEquipment.weaponTierOf(entity).getMultiplicador()), tick), elapsed(tick));
        EnemyRolls.Tactic temperament = EnemyRolls.tacticFor(piece.getTypeName());
        int jitter = (int) Math.round(CombatMath.halfOfPositive(prep) * EnemyRolls.randomSpeed(random));
        int windup = ArenaMath.clampTicks(piece.getProfile().preparationTicks(prep) + jitter);
        boolean opening = state.comboRemaining <= 0;
        GuardArena.GuardType style = GuardArena.pickGuard(piece.getProfile(), ArenaEquipment.weaponTierOf(entity), ArenaEquipment.hasShield(entity));
        if (opening) {
            state.comboRemaining = CombatRules.rollComboLength(temperament, random);
            state.comboOpened = false;
            var moves = ArenaAttacks.profilesFor(piece.getProfile(), ArenaEquipment.weaponTierOf(entity), ArenaEquipment.hasShield(entity));
            // With no guard style a named sequence is picked; with one, a step profile is picked
            // instead, so at most one of the two is set here.
            state.sequence = style == null
                    ? CombatRules.pickPlanWithNames(moves, temperament, state.comboRemaining, random, state.recentMoves) : null;
            state.profile = style == null ? null : CombatRules.pickStep(moves, temperament, random);
            state.sequenceStep = 0;
            if (state.sequence != null) {
                // A named sequence fixes the combo length to its number of attacks. A step profile
                // rolls a fresh length.
                state.comboRemaining = state.sequence.attacks().size();
                fightLog.event(tick, "combo", piece, target, "nombre", state.sequence.name());
            }
            if (state.profile != null) {
                state.comboRemaining = CombatRules.rollComboLength(temperament, random);
                fightLog.event(tick, "combo", piece, target, "nombre", state.profile.name(), "largo",
                        state.comboRemaining);
            }
        }
        int chain = state.chainWindow(tick);
        String previous = chain > 0 ? state.lastMove : null;
        ArenaAttacks.Phase moment = CombatRules.pickDecision(opening, state.comboRemaining);
        // Move cascade: the planned step, then the boss attack right after a blink, then a guard
        // move, then a counter, then a generic attack. The generic attack is rerolled once if its
        // animation was used recently.
        ArenaAttacks.Attack move = CombatRules.nextStep(state);
        if (move == null && state.justBlinked) {
            state.justBlinked = false;
            move = ArenaAttacks.bossAttack(piece.getProfile());
        }
        if (move == null && style != null) {
            move = GuardArena.chooseGuardMove(style, state.currentStance(tick), previous, moment, state.profile, random::nextInt,
                    state.recentMoves);
        }
        if (move == null) {
            move = ArenaAttacks.counterAttack(piece.getProfile(), moment, previous, random::nextInt, state.recentMoves);
        }
        if (move == null) {
            move = ArenaAttacks.attackFor(piece.getProfile(), ArenaEquipment.weaponTierOf(entity), ArenaEquipment.hasShield(entity), state.currentStance(tick),
                    chain, moment, CombatRules.rollPercent(random));
            if (move != null && state.recentMoves.contains(move.animation())) {
                move = ArenaAttacks.attackFor(piece.getProfile(), ArenaEquipment.weaponTierOf(entity), ArenaEquipment.hasShield(entity),
                        state.currentStance(tick), chain, moment, CombatRules.rollPercent(random));
            }
        }
        CombatRules.pushRecent(state, move == null ? null : move.animation());
        ArenaAttacks.Attack chosen = ArenaAttacks.withVariant(move, CombatRules.rollPercent(random));
        state.lastMove = chosen == null ? null : chosen.animation();
        // Interceptions, rushed counter strikes and jabs may shorten the windup through
        // EnemyRolls.hurry, but never lengthen it.
        if (state.intercepting || state.counterStrikes > 0 || CombatRules.isJab(state.lastMove)) {
            windup = Math.min(windup, EnemyRolls.hurry(windup, random));
        }
        // The transition penalty depends on the animation distance from the previous move, within
        // the chain window, to this one. It is added to both prep and recovery, and so is the king
        // streak delay.
        int transition = CombatRules.weightPenalty(ArenaAttacks.cachedDistance(previous, state.lastMove,
                ArenaAttacks.guardAnimation(piece.getProfile(), ArenaEquipment.weaponTierOf(entity), ArenaEquipment.hasShield(entity), 0)));
        int prepTicks = windup + transition;
        int recoverTicks = jitter + transition;
        int kingDelay = kingWaves.streakHits(piece, state, mode, tick);
        int totalPrep = prepTicks + kingDelay;
        int totalRecover = recoverTicks + kingDelay;
        EnemyRolls.Stance reaction = chooseReaction(target, piece, state.intercepting);
        AttackOutcome outcome = attacks.resolveAttack(piece, target, totalPrep, tick, chosen, random, reaction);
        fightLog.event(tick, "ataque", piece, target, "golpe", String.valueOf(state.lastMove), "momento", moment,
                "prep", totalPrep, "desenlace", outcome, "reaccion", reaction);
        animations.playMove(entity, piece.getProfile(), chosen, totalPrep);
        if (chosen != null) {
            LivingEntity victim = target.getEntity();
            WeaponTier weapon = ArenaEquipment.weaponTierOf(entity);
            MotionMath.Velocity lunge = ArenaGeometry.knockbackVector(entity.m_20185_(), entity.m_20189_(), victim.m_20185_(),
                    victim.m_20189_(), victim.m_20205_(),
                    ArenaGeometry.entityWidth(piece.getProfile(), weapon != null && weapon != WeaponTier.NINGUNA));
            if (lunge.isMoving()) {
                // The lunge is spread over the windup. For example a total prep of 15 ticks sets
                // the knock velocity for 14 ticks, and a total of 1 still gets one tick through
                // the max.
                state.setKnockVelocity(lunge, Math.max(1, totalPrep - 1));
            }
        }
        state.recordChain(chain, tick);
        if (chosen != null) {
            state.setStance(chosen.guard(), tick);
        }
        state.target = new AttackSpec(target.getTypeName(), totalPrep, totalPrep, totalRecover, rangeSq,
                outcome);
        state.comboRemaining--;
        if (state.counterStrikes > 0) {
            state.counterStrikes--;
        }
        // Mid-combo the cooldown is short. After the last strike the after-combo cooldown applies,
        // the piece retreats for 4 ticks, and a throw roll may count a hit on the animation
        // driver.
        if (state.comboRemaining > 0) {
            state.attackCooldown = EnemyRolls.cooldown(totalPrep, totalRecover, random);
        } else {
            state.attackCooldown = EnemyRolls.cooldownAfterCombo(totalPrep, totalRecover, temperament, random);
            state.retreatTicks = 4;
            if (CombatRules.rollThrow(random)) {
                animations.countHit(entity);
            }
        }
        // Interception starts the defender's own attack. Because chooseReaction returns DEFENDER
        // whenever the attacker is itself intercepting, that counter cannot trigger another
        // interception, so the recursion stops after one level.
        if (reaction != EnemyRolls.Stance.INTERCEPTAR) {
            prepareGuard(target, totalPrep, outcome);
        } else {
            intercept(target, piece, tick);
        }
    }

    /**
     * A defender is free only with no windup, stun, cover or busy time and no guard style. It is
     * in range when the attacker stands within the defender's own weapon range.
     */
    private EnemyRolls.Stance chooseReaction(PieceState defender, PieceState attacker, boolean intercepting) {
        if (intercepting) {
            return EnemyRolls.Stance.DEFENDER;
        }
        UnitState state = unit(defender.getTypeName());
        LivingEntity entity = defender.getEntity();
        boolean free = state.target == null && state.stunTicks == 0 && state.coverTicks == 0
                && state.busyUntil < level.m_46467_() && state.guardStyle == null;
        double range = MotionMath.computeWeight(defender.getTypeName(), entity.f_19797_, defender.getProfile());
        boolean inRange = entity.m_20280_(attacker.getEntity()) <= range * range;
        return EnemyRolls.react(EnemyRolls.tacticFor(defender.getTypeName()), free, inRange, random);
    }

    /** La pieza atacada responde con su propio golpe. */
    private void intercept(PieceState piece, PieceState attacker, long tick) {
        UnitState state = unit(piece.getTypeName());
        LivingEntity entity = piece.getEntity();
        double range = MotionMath.computeWeight(piece.getTypeName(), entity.f_19797_, piece.getProfile());
        state.intercepting = true;
        faceTowards(entity, attacker.getEntity(), 60.0F);
        startAttack(piece, state, attacker, range * range, tick);
        LOG.info("[cerebro] {} intercepta a {}", piece.getType().label(), attacker.getType().label());
        fightLog.event(tick, "intercepta", piece, attacker);
    }

    /**
     * Only a shielded defender outside fury, holding a guard style and facing a block or parry
     * outcome raises cover for the clamped windup length. While that cover lasts, updatePiece
     * keeps the defender idle.
     */
    private void prepareGuard(PieceState defender, int prepTicks, AttackOutcome outcome) {
        UnitState state = unit(defender.getTypeName());
        LivingEntity entity = defender.getEntity();
        if (ArenaEquipment.hasShield(entity) && !KingWaveController.isFuryActive(state, level.m_46467_())) {
            if (state.guardStyle != null && (outcome == AttackOutcome.BLOQUEO || outcome == AttackOutcome.PARRY)) {
                state.coverTicks = CombatMath3.clampDelay(prepTicks);
                animations.raiseOffhand(entity);
                animations.playResolved(entity, state.guardStyle);
            }
        }
    }

    /**
     * Heavy profiles keep their own windup when an intercepting strike lands on them;
     * resolveAttack cancels the pending attacks only of lighter targets.
     */
    static boolean isHeavy(MobForm profile) {
        return profile == MobForm.GOLEM || profile == MobForm.MUTANTE || profile == MobForm.WARDEN
                || profile == MobForm.HEROBRINE;
    }

    /** Avanza un golpe en preparacion y lo resuelve cuando llega su tick. */
    private void advanceAttack(PieceState piece, UnitState state, Map<String, PieceState> byId) {
        PieceState target = byId.get(state.target.name());
        if (target != null && target.isAlive()) {
            faceTowards(piece.getEntity(), target.getEntity(), 18.0F);
            closeIn(piece, state, target, state.target);
            AttackSpec next = state.target.advance();
            if (!next.isExpired()) {
                state.target = next;
                return;
            }
            state.target = null;
            resolveAttack(piece, state, target, next);
            return;
        }
        state.target = null;
    }

    private void closeIn(PieceState piece, UnitState state, PieceState target, AttackSpec attack) {
        LivingEntity entity = piece.getEntity();
        LivingEntity victim = target.getEntity();
        double dx = victim.m_20185_() - entity.m_20185_();
        double dz = victim.m_20189_() - entity.m_20189_();
        double distance = Math.hypot(dx, dz);
        // The spec stores reach squared, so the square root gives the range used for the approach
        // step.
        double range = Math.sqrt(attack.reach());
        int stage = barrier.getStalactiteCount();
        MotionMath.Velocity step = MotionMath.computeApproach(dx, dz, distance, range, walkSpeed(piece) / 0.1);
        if (step.isMoving()) {
            move(entity, routeAround(piece, state, victim.m_20185_(), victim.m_20189_(), step, stage), stage);
        }
    }

    /** Resuelve un golpe: fallo, esquiva, bloqueo/parry o impacto. */
    private void resolveAttack(PieceState piece, UnitState state, PieceState target, AttackSpec attack) {
        boolean wasIntercepting = state.intercepting;
        state.intercepting = false;
        LivingEntity entity = piece.getEntity();
        LivingEntity victim = target.getEntity();
        // Reach check on squared distances: a reach of 9 (3 blocks) plus a margin of 1 allows a
        // squared distance of 10, about 3.16 blocks.
        boolean inReach = entity.m_20280_(victim) <= attack.reach() + piece.getProfile().getMargenDeGolpeCuadrado();
        // The mutant follow-up is queued whether or not the swing reaches.
        followUps.queueMutantStrike(piece, state, target, inReach);
        swings += 1L;
        if (!inReach) {
            whiffs += 1L;
            fightLog.event(level.m_46467_(), "no_alcanza", piece, target, "golpe", String.valueOf(state.lastMove));
            floatingText.showMiss(entity);
            sounds.playSoftCue(entity);
            return;
        }
        if (piece.getProfile().isSonico()) {
            state.stunReadyAt = SonicTiming.cooldownAfter(state.stunReadyAt, level.m_46467_());
        }
        int stage = barrier.getStalactiteCount();
        double dx = victim.m_20185_() - entity.m_20185_();
        double dz = victim.m_20189_() - entity.m_20189_();
        double distance = Math.hypot(dx, dz);
        move(entity, MotionMath.computeBrace(dx, dz, distance, piece.getProfile().getEstocada()), stage);
        abilities.getListener().refresh(piece);
        boolean targetWasAttacking = hasPendingAttack(target.getTypeName());
        boolean shielded = ArenaEquipment.hasShield(victim);
        AttackOutcome outcome = attack.kind()
                .filterFor(shielded,
                        CombatMath3.isFacing(victim.m_20185_(), victim.m_20189_(), victim.m_6080_(),
                                entity.m_20185_(), entity.m_20189_()));
        // A guaranteed hit overrides any dodge or defense, is consumed, and breaks the defender's
        // cover at once.
        if (state.guaranteedHit) {
            outcome = AttackOutcome.GOLPE;
            state.guaranteedHit = false;
            unit(target.getTypeName()).coverTicks = 0;
            animations.lowerOffhand(victim);
        }
        if (outcome == AttackOutcome.ESQUIVA) {
            if (ArenaAttacks.actorKind(target.getProfile()) == ArenaAttacks.ActorKind.GOLEM && !ArenaAttacks.isFighter(target.getProfile())) {
                playDefense(target, entity.m_20185_(), entity.m_20189_(), false, false);
            } else {
                sounds.playSoftCue(victim);
                floatingText.showDodge(victim);
            }
            fightLog.event(level.m_46467_(), "esquiva", piece, target, "golpe", String.valueOf(state.lastMove));
            KingWaveController.resetHitStreak(piece, state);
            return;
        }
        if (outcome.isDefended()) {
            KingWaveController.resetHitStreak(piece, state);
            boolean parry = outcome.isParry();
            fightLog.event(level.m_46467_(), parry ? "parry" : "bloqueo", piece, target, "golpe",
                    String.valueOf(state.lastMove));
            playDefense(target, entity.m_20185_(), entity.m_20189_(), parry, shielded);
            if (parry) {
                animations.sendHold(victim, target.getProfile(), 2, false);
                stunAfterParry(piece, state);
                UnitState defenderState = unit(target.getTypeName());
                EnemyRolls.Counter counter = EnemyRolls.counterPlan(EnemyRolls.tacticFor(target.getTypeName()), random);
                defenderState.comboRemaining = counter.strikes();
                defenderState.sequence = null;
                defenderState.profile = null;
                defenderState.counterStrikes = counter.rushed() ? counter.strikes() : 0;
                defenderState.attackCooldown = Math.min(defenderState.attackCooldown, counter.delay());
                defenderState.retreatTicks = 0;
                state.setStance(ArenaAttacks.GuardPosition.GUARDIA, level.m_46467_());
            } else {
                animations.sendHold(entity, piece.getProfile(), 3, true);
                state.setStance(ArenaAttacks.GuardPosition.GUARDIA, level.m_46467_());
            }
            // Parry recoil pushes the attacker straight back from the target: 0.66 against a
            // shield, 0.22 without. Kings take it as a GOLPE knock effect; other pieces go through
            // brain.pushBack.
            if (parry && distance > 0.001) {
                double strength = shielded ? 0.66 : 0.22;
                MotionMath.Velocity recoil = new MotionMath.Velocity(-dx / distance * strength, -dz / distance * strength);
                if (piece.isKing()) {
                    hits.addEffect(piece.getTypeName(), recoil, KnockbackMath.MoveKind.GOLPE);
                } else {
                    brain.pushBack(state, unit(target.getTypeName()), -dx / distance, -dz / distance, shielded);
                }
            }
            return;
        }
        KingWaveController.countHit(piece, state);
        // An intercepting hit that lands cancels the target's own windup and combo unless the
        // target is heavy.
        if (wasIntercepting && !isHeavy(target.getProfile())) {
            UnitState defenderState = unit(target.getTypeName());
            if (defenderState.target != null) {
                defenderState.target = null;
                defenderState.comboRemaining = 0;
                defenderState.sequence = null;
                defenderState.profile = null;
                animations.playClearAction(victim, target.getProfile());
                fightLog.event(level.m_46467_(), "le_corta", piece, target);
            }
        }
        animations.sendHold(entity, piece.getProfile(), 2, false);
        CombatRules.MoveSpec strike = CombatRules.specFor(state.lastMove);
        // Damage is the weapon and profile base times the move's damage factor, then offset by the
        // attacker's reach.
        float damage = CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity), piece.getProfile()) * (float) strike.damage();
        UnitState defenderState = unit(target.getTypeName());
        // Landing a hit ends a stun that came from a parry, so a parried piece is not left stunned
        // while it takes damage.
        if (defenderState.parryStunned) {
            defenderState.stunTicks = 0;
            defenderState.parryStunned = false;
        }
        float applied = CombatAbilities.computeDamageWithOffset(target, damage, piece.getReach());
        fightLog.event(level.m_46467_(), "entra", piece, target, "golpe", String.valueOf(state.lastMove), "dano",
                applied, "vida", target.getEntity().m_21223_());
        if (target.isKing() && !piece.isKing()) {
            KingHits.record(piece, target, level.m_46467_());
        }
        boolean damaged = abilities.applyHit(PlayerPosition.fromPlayer(piece), target, applied, targetWasAttacking, false);
        // Edge shoves and knockback happen only when applyHit reports that the hit did damage.
        if (damaged) {
            edgeShove(piece, target);
        }
        if (distance > 0.001) {
            brain.applyHit(target, strike, dx / distance, dz / distance);
        }
        if (piece.isKing()) {
            state.kingCombo = KingCombo.next(state.kingCombo, level.m_46467_());
        }
        if (damaged) {
            abilities.performKnockback(piece, target, targetWasAttacking);
        }
        // While both pieces live, the attacker takes a step computed from the direction to the
        // victim and the sign of state.maxHealth, which strafe flips.
        if (piece.isAlive() && target.isAlive()) {
            double followX = victim.m_20185_() - entity.m_20185_();
            double followZ = victim.m_20189_() - entity.m_20189_();
            move(entity, MotionMath.computeSpin(followX, followZ, Math.hypot(followX, followZ), state.maxHealth,
                    piece.getProfile().getJuegoDePies()), stage);
        }
    }

    /** Efectos del bloqueo o parry de la pieza defensora. */
    private void playDefense(PieceState defender, double fromX, double fromZ, boolean parry, boolean shielded) {
        LivingEntity entity = defender.getEntity();
        UnitState state = unit(defender.getTypeName());
        if (shielded) {
            CombatMath3.Response guard = CombatMath3.respond(
                    CombatMath3.resolveState(state.target != null, state.coverTicks), state.coverTicks,
                    state.guardCooldown);
            state.coverTicks = guard.ticks();
            if (guard.covered()) {
                animations.raiseOffhand(entity);
            }
            sounds.playClickCue(entity);
        }
        double[] contact = CombatMath3.computeArc(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                entity.m_20205_(), entity.m_20206_(), fromX, fromZ);
        animations.swingOffhand(entity, defender.getProfile());
        if (parry) {
            hitEffects.spawnPointSparkle(contact[0], contact[1], contact[2], abilities.isCrowded());
            sounds.playLongCue(entity);
            floatingText.showParry(entity);
            return;
        }
        hitEffects.spawnPointBurst(contact[0], contact[1], contact[2], abilities.isCrowded());
        floatingText.showBlock(entity);
    }

    /**
     * The pending attack is cleared before tryStun, so the attacker loses its windup even when the
     * stun is refused. Only an accepted 10-tick stun sets parryStunned and the stun visuals.
     */
    private void stunAfterParry(PieceState piece, UnitState state) {
        LivingEntity entity = piece.getEntity();
        state.target = null;
        if (!state.tryStun(10)) {
            return;
        }
        state.parryStunned = true;
        if (ArenaAttacks.isOwned(piece.getProfile())) {
            animations.playExtra(entity, piece.getProfile());
        }
        animations.sendPair(entity, state.stunTicks);
        hitEffects.spawnPointDust(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() + 0.2, entity.m_20189_(),
                abilities.isCrowded());
    }

    /** Rodea al rival cambiando de sentido cada cierto tiempo. */
    private void strafe(PieceState piece, UnitState state, LivingEntity rival, int stage) {
        LivingEntity entity = piece.getEntity();
        if (--state.health <= 0) {
            state.maxHealth = -state.maxHealth;
            state.health = MotionMath.computeWindup(piece.getTypeName(), entity.f_19797_);
        }
        double dx = rival.m_20185_() - entity.m_20185_();
        double dz = rival.m_20189_() - entity.m_20189_();
        double distance = Math.hypot(dx, dz);
        if (distance < 0.001) {
            return;
        }
        String id = piece.getTypeName();
        MobForm profile = piece.getProfile();
        MotionMath.Velocity step = MotionMath.computeStep(dx / distance, dz / distance, distance,
                MotionMath.baseReach(id, profile), walkSpeed(piece), 0.07 * profile.getLateralManual(),
                MotionMath.baseSpeed(id), state.maxHealth, MotionMath.computeBlockChance(id, entity.f_19797_),
                MotionMath.computeDrift(id, entity.f_19797_));
        move(entity, routeAround(piece, state, rival.m_20185_(), rival.m_20189_(), step, stage), stage);
    }

    /** Tras un golpe cerca de lava o grietas, puede empujar al rival hacia ellas. */
    private void edgeShove(PieceState attacker, PieceState target) {
        LivingEntity entity = attacker.getEntity();
        LivingEntity victim = target.getEntity();
        int baseX = (int) Math.floor(victim.m_20185_());
        int baseZ = (int) Math.floor(victim.m_20189_());
        List<double[]> hazards = new ArrayList<>();
        double nearestLava = Double.MAX_VALUE;
        for (int offX = -3; offX <= 3; offX++) {
            for (int offZ = -3; offZ <= 3; offZ++) {
                double cellX = baseX + offX + 0.5;
                double cellZ = baseZ + offZ + 0.5;
                boolean lava = grid.hitsTerrain(cellX, cellZ);
                if (lava || grid.isSolid(cellX, cellZ)) {
                    hazards.add(new double[]{cellX, cellZ});
                    if (lava) {
                        nearestLava = Math.min(nearestLava,
                                Math.hypot(cellX - victim.m_20185_(), cellZ - victim.m_20189_()));
                    }
                }
            }
        }
        double[] direction = EdgeFinder.pushDirection(entity.m_20185_(), entity.m_20189_(), victim.m_20185_(),
                victim.m_20189_(), hazards);
        if (direction != null && !(random.nextDouble() >= 0.6)) {
            switch (edgeReactions.react(target.getTypeName(), target.getLevel(), nearestLava, random.nextDouble(),
                    level.m_46467_())) {
                case PARRY:
                    playDefense(target, entity.m_20185_(), entity.m_20189_(), true, false);
                    stunAfterParry(attacker, unit(attacker.getTypeName()));
                    hits.addEffect(target.getTypeName(), new MotionMath.Velocity(-direction[0] * 0.8, -direction[1] * 0.8),
                            KnockbackMath.MoveKind.GOLPE);
                    LOG.info("[rodeo] {} para el golpe en la orilla y se salva", target.getType().label());
                    break;
                case PATADA:
                    animations.playNamed(entity, attacker.getProfile(), "arena_patada_alta");
                    hitEffects.spawnRisingSmoke(victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.6,
                            victim.m_20189_(), abilities.isCrowded());
                    sounds.playQuietCue(victim);
                    hits.addEffect(target.getTypeName(), new MotionMath.Velocity(direction[0] * 2.2, direction[1] * 2.2),
                            KnockbackMath.MoveKind.EXPLOSION);
                    LOG.info("[rodeo] {} pateado a la lava", target.getType().label());
                    break;
                case NADA:
                    hits.addEffect(target.getTypeName(), new MotionMath.Velocity(direction[0], direction[1]),
                            KnockbackMath.MoveKind.GOLPE);
                    LOG.info("[rodeo] {} empujado hacia la grieta", target.getType().label());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Per-target edge reaction memory; reset() clears it, startFight does not.
     */
    private final ParryTracker edgeReactions = new ParryTracker();
    /** Desactiva el calculo de rodeos. */
    public static volatile boolean detourDisabled;

    boolean canLandAt(double x, double z) {
        return !grid.isSolid(x, z) && SpawnSafety.canStandAt(level, x, z, arena.floorY());
    }

    /** Ajusta un paso para rodear obstaculos o saltar lava camino del objetivo. */
    private MotionMath.Velocity routeAround(PieceState piece, UnitState state, double targetX, double targetZ,
            MotionMath.Velocity step, int stage) {
        if (!detourDisabled && step.isMoving()) {
            LivingEntity entity = piece.getEntity();
            double axisLimit = Agent.gapFor(stage);
            // Pieces breaking through spikes accept any unblocked cell whose cost is within the
            // stage gap. Others need cells the grid marks reachable at this stage.
            GridPathfinder.FreeSpaceTest walkable = bashingThrough.contains(entity.m_19879_())
                    ? ((x, z) -> !grid.isBlocked(x + 0.5, z + 0.5) && grid.costAt(x + 0.5, z + 0.5) <= axisLimit)
                    : (x, z) -> grid.isReachableCell(x, z, stage);
            double halfWidth = entity.m_20205_() / 2.0F;
            // The corridor is at least 0.46 blocks in half-width, even for narrow entities.
            if (GridPathfinder.isClearPathWide(entity.m_20185_(), entity.m_20189_(), targetX, targetZ, walkable,
                    Math.max(halfWidth, 0.46))) {
                state.detourPoint = null;
                return step;
            }
            long tick = level.m_46467_();
            int floorY = arena.floorY();
            // A lava cell is a solid grid cell whose block at the floor height is lava.
            GridPathfinder.FreeSpaceTest lava = (x, z) -> grid.isSolid(x + 0.5, z + 0.5)
                    && level.m_8055_(new BlockPos(x, floorY, z)).m_60713_(Blocks.f_49991_);
            // A jump requires its cooldown to have passed, zero fall distance and maximum ground
            // contact. A found jump sets a 40-tick cooldown and lift 0.42, and pushes 0.6 when
            // jump[2] exceeds 2, else 0.45. It returns ZERO so the walking step is dropped that
            // tick.
            if (tick >= state.lavaJumpReadyTick && piece.getFallDistance() == 0.0
                    && ArenaMath3.isMaxTier(SpawnSafety.countGroundContacts(level, entity.m_20191_()))) {
                double[] jump = GridPathfinder.findEscapeStep(entity.m_20185_(), entity.m_20189_(), targetX, targetZ, walkable, lava);
                if (jump != null) {
                    state.lavaJumpReadyTick = tick + 40L;
                    piece.setLift(ArenaMath3.liftTo(0.0, LAVA_JUMP_VELOCITY));
                    double push = jump[2] > 2.0 ? 0.6 : 0.45;
                    hits.addEffect(piece.getTypeName(), new MotionMath.Velocity(jump[0] * push, jump[1] * push),
                            KnockbackMath.MoveKind.EXPLOSION);
                    LOG.info("[rodeo] {} salta la lava", piece.getType().label());
                    return MotionMath.Velocity.ZERO;
                }
            }
            boolean reached = state.detourPoint != null
                    && Math.hypot(state.detourPoint[0] - entity.m_20185_(), state.detourPoint[1] - entity.m_20189_()) < 0.6;
            if (state.detourPoint == null || tick >= state.detourRefreshTick || reached) {
                state.detourPoint = GridPathfinder.findStandPointWithMargin(entity.m_20185_(), entity.m_20189_(), targetX, targetZ,
                        walkable, halfWidth);
                // A missing detour counts as no path only when the target is more than 3.5 blocks
                // away.
                if (state.detourPoint == null && Math.hypot(targetX - entity.m_20185_(), targetZ - entity.m_20189_()) > 3.5) {
                    noPathCount += 1L;
                    logNoPath(piece, entity, targetX, targetZ, walkable, axisLimit, tick);
                }
                state.detourRefreshTick = tick + 10L;
            }
            if (state.detourPoint == null) {
                return step;
            }
            // Detour steps move at least at walk speed, even when the requested step was slower.
            double speed = Math.max(Math.hypot(step.x(), step.z()), walkSpeed(piece));
            return MotionMath.scaleToSpeed(state.detourPoint[0] - entity.m_20185_(), state.detourPoint[1] - entity.m_20189_(),
                    speed);
        }
        return step;
    }

    /**
     * Logged at most once per 40 ticks per entity. The report covers the walkability and cost of
     * both the start and the goal cells, plus how many cells are reachable within a 4000-cell
     * search.
     */
    private void logNoPath(PieceState piece, LivingEntity entity, double targetX, double targetZ,
            GridPathfinder.FreeSpaceTest walkable, double axisLimit, long tick) {
        Long last = noPathLogged.get(piece.getEntity().m_19879_());
        if (last != null && tick - last < 40L) {
            return;
        }
        noPathLogged.put(piece.getEntity().m_19879_(), tick);
        int cellX = (int) Math.floor(entity.m_20185_());
        int cellZ = (int) Math.floor(entity.m_20189_());
        int goalX = (int) Math.floor(targetX);
        int goalZ = (int) Math.floor(targetZ);
        LOG.info("[sin camino] {} en {} {} (pisable {}, hueco {}, al eje {} de {}) llega a {} celdas; rival en {} {} (pisable {}, hueco {}, al eje {}), a {}",
                piece.getType().label(), cellX, cellZ, walkable.libre(cellX, cellZ),
                grid.isSolid(entity.m_20185_(), entity.m_20189_()),
                round3(grid.costAt(entity.m_20185_(), entity.m_20189_())), round3(axisLimit),
                GridPathfinder.countReachable(cellX, cellZ, walkable, 4000), goalX, goalZ,
                walkable.libre(goalX, goalZ), grid.isSolid(targetX, targetZ), round3(grid.costAt(targetX, targetZ)),
                round3(Math.hypot(targetX - entity.m_20185_(), targetZ - entity.m_20189_())));
    }

    /**
     * Last tick a no-path report was logged, per entity id.
     */
    private final Map<Integer, Long> noPathLogged = new HashMap<>();
    /**
     * Per-entity timer state that HoldTimer.updateHold reads and writes.
     */
    private final Map<Integer, Long> encircledSince = new HashMap<>();
    /** Piezas encerradas por pinchos que los atraviesan para salir. */
    private final Set<Integer> bashingThrough = new HashSet<>();
    /**
     * Defaults to spikes lowered, so no piece starts breaking through until a supplier is set.
     */
    private BooleanSupplier spikesRaised = () -> false;
    /**
     * Null until the first tick builds it. Until then sameRegion treats every pair as one region
     * and reachability filters are skipped.
     */
    private RegionMap reachMap;
    static final double LAVA_JUMP_VELOCITY = 0.42;
    static final double SHORT_JUMP_PUSH = 0.45;
    static final double LONG_JUMP_PUSH = 0.6;
    static final int LAVA_JUMP_COOLDOWN = 40;
    static final int DETOUR_REFRESH_TICKS = 10;

    /**
     * A null supplier falls back to spikes lowered.
     */
    public void setSpikesRaised(BooleanSupplier supplier) {
        spikesRaised = supplier == null ? (() -> false) : supplier;
    }

    /**
     * Regions are compared at the fighters' snapshot positions, not at the entities' live
     * positions.
     */
    private boolean sameRegion(DuelRules.Fighter first, DuelRules.Fighter second) {
        return reachMap == null || reachMap.regionsAgree(first.posX(), first.posZ(), second.posX(), second.posZ());
    }

    /**
     * Per-entity count of consecutive move calls that asked for at least 0.03 blocks yet moved
     * under 0.01.
     */
    private final Map<Integer, Integer> stuckStreaks = new HashMap<>();
    private long moveAttempts;
    private long stuckTicks;
    private long edgeBlockedTicks;
    private int longestStuck;
    /**
     * Distance beyond which a piece counts as far from its nearest enemy in the idle statistics.
     */
    static final double FAR_FROM_RIVAL = 3.5;
    private final Map<Integer, Integer> idleStreaks = new HashMap<>();
    /** Ultimo paso por entidad: deseado, tras pinchos, movido real y tick. */
    private final Map<Integer, double[]> lastStep = new HashMap<>();
    private long farTicks;
    private long idleFarTicks;
    private long noPathCount;
    private int longestIdle;
    private final Map<Integer, Integer> closeStreaks = new HashMap<>();
    private int longestClose;
    private long swings;
    private long whiffs;
    private long spikeTouches;
    private long spikeTouchesUnpushed;
    private long spikeTouchesWalking;
    static final double SPIKE_NUDGE = 0.12;

    /**
     * Planar distance to the closest living enemy, or Double.MAX_VALUE when there is none.
     */
    private double nearestEnemyDistance(PieceState piece, List<PieceState> pieces) {
        double nearest = Double.MAX_VALUE;
        LivingEntity entity = piece.getEntity();
        for (PieceState other : pieces) {
            if (other != piece && other.isAlive() && isEnemy(piece, other)) {
                nearest = Math.min(nearest,
                        Math.hypot(other.getEntity().m_20185_() - entity.m_20185_(),
                                other.getEntity().m_20189_() - entity.m_20189_()));
            }
        }
        return nearest;
    }

    /**
     * A piece counts as far when it is alive and its nearest enemy is more than 3.5 blocks away.
     * Far ticks with under 0.01 movement extend the idle streak, which is logged at 100 ticks and
     * then at 400, 800 and so on. Other cases reset it and go to trackClose.
     */
    private void trackIdle(PieceState piece, double nearest, double moved) {
        if (piece.isAlive() && nearest != Double.MAX_VALUE && !(nearest <= 3.5)) {
            closeStreaks.remove(piece.getEntity().m_19879_());
            farTicks += 1L;
            if (moved >= 0.01) {
                idleStreaks.remove(piece.getEntity().m_19879_());
                return;
            }
            idleFarTicks += 1L;
            int streak = idleStreaks.merge(piece.getEntity().m_19879_(), 1, Integer::sum);
            longestIdle = Math.max(longestIdle, streak);
            if (streak == 100 || streak % 400 == 0) {
                logStreak("quieto", streak, piece, nearest);
            }
            return;
        }
        idleStreaks.remove(piece.getEntity().m_19879_());
        trackClose(piece, nearest);
    }

    /**
     * Close ticks extend a streak unless the piece landed a hit this very tick. Dead pieces and
     * pieces with no enemy reset it. The streak is logged at 100 ticks and at multiples of 400.
     */
    private void trackClose(PieceState piece, double nearest) {
        int entityId = piece.getEntity().m_19879_();
        if (piece.isAlive() && nearest != Double.MAX_VALUE) {
            UnitState state = unit(piece.getTypeName());
            if (state.landedHit && state.landedHitTick == level.m_46467_()) {
                closeStreaks.remove(entityId);
                return;
            }
            int streak = closeStreaks.merge(entityId, 1, Integer::sum);
            longestClose = Math.max(longestClose, streak);
            if (streak == 100 || streak % 400 == 0) {
                logStreak("junto al rival sin pegar", streak, piece, nearest);
            }
            return;
        }
        closeStreaks.remove(entityId);
    }

    /**
     * Writes three or four diagnostic lines: position and timers, then the goal, target and border
     * state, then the last recorded step if any, and finally the height, ground contacts and
     * blocks under the feet.
     */
    private void logStreak(String what, int ticks, PieceState piece, double distance) {
        LivingEntity entity = piece.getEntity();
        UnitState state = unit(piece.getTypeName());
        LOG.info("[camino] {} {} ticks: {} en {} {} a {} de su rival; rodeo {}, recarga {}, aturdido {}, retrocede {}, burla {}",
                what, ticks, piece.getType().label(),
                Math.round(entity.m_20185_() * 10.0) / 10.0,
                Math.round(entity.m_20189_() * 10.0) / 10.0,
                Math.round(distance * 10.0) / 10.0,
                state.detourPoint == null ? "no"
                        : Math.round(state.detourPoint[0] * 10.0) / 10.0 + " "
                                + Math.round(state.detourPoint[1] * 10.0) / 10.0,
                state.attackCooldown, state.stunTicks, state.retreatTicks,
                state.isTaunting(level.m_46467_()));
        TargetSelector.Agent agent = agents.get(piece.getTypeName());
        double[] destination = agent == null ? null : TargetSelector.chooseMove(agent, markers, runners);
        DuelRules.Fighter self = fighter(piece.getTypeName());
        DuelRules.Fighter target = self == null ? null : DuelRules.findOpponentWhere(self, fighters, this::sameRegion);
        double[] local = grid.projectOffset(entity.m_20185_(), entity.m_20189_());
        LOG.info("[camino]   meta {}, objetivo {}, borde {}, onda {}, volvia {}, llamados {}, corredor {}",
                destination == null ? "no"
                        : round3(destination[0]) + " " + round3(destination[1]) + " clase " + (int) destination[2],
                target == null ? "ninguno" : target.id(),
                ChaseLogic.decideChase(local[0], local[1], barrier.getStalactiteCount(), state.returningToCenter).state(),
                state.waveTicks, state.returningToCenter, markers.size(),
                runners != null && runners.contains(piece.getTypeName()));
        double[] step = lastStep.get(entity.m_19879_());
        if (step != null) {
            LOG.info("[camino]   ultimo paso hace {} ticks: quiso {} {}, el piso dejo {} {}, se movio {} {}; impulso {} ({} quedan, {} {}), cubierto {}, pendiente {}",
                    level.m_46467_() - (long) step[6], round3(step[0]), round3(step[1]), round3(step[2]),
                    round3(step[3]), round3(step[4]), round3(step[5]), state.hasImpulse(),
                    state.knockRemaining, round3(state.knockVelocity.x()), round3(state.knockVelocity.z()),
                    state.coverTicks, state.target != null);
        }
        BlockPos pos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.05, entity.m_20189_());
        LOG.info("[camino]   y {}, apoyos {}, caida {}, debajo {}, en los pies {}; hundido hasta {}, dormido {}, cargando {}, rey {}",
                round3(entity.m_20186_()), SpawnSafety.countGroundContacts(level, entity.m_20191_()),
                piece.getFallDistance(), level.m_8055_(pos), level.m_8055_(pos.m_7494_()), piece.getSunkUntil(),
                state.billState.isSiesta(), state.billState.hasPendingAction(), piece.isKing());
    }

    /**
     * Rounds to three decimals, for example 1.23456 becomes 1.235.
     */
    private static double round3(double value) {
        return Math.round(value * 1000.0) / 1000.0;
    }

    /** Registra en el log las estadisticas acumuladas y las pone a cero. */
    private void flushStats() {
        if (farTicks > 0L) {
            LOG.info("[camino] quietos lejos del rival {} de {} ticks ({} %), la racha mas larga {} ticks, sin camino {} veces",
                    idleFarTicks, farTicks, Math.round(1000.0 * idleFarTicks / farTicks) / 10.0, longestIdle,
                    noPathCount);
        }
        farTicks = 0L;
        idleFarTicks = 0L;
        noPathCount = 0L;
        longestIdle = 0;
        idleStreaks.clear();
        if (longestClose > 0) {
            LOG.info("[camino] junto al rival sin pegar: la racha mas larga {} ticks", longestClose);
        }
        if (swings > 0L) {
            LOG.info("[camino] golpes al aire {} de {} ({} %)",
                    whiffs, swings, Math.round(1000.0 * whiffs / swings) / 10.0);
        }
        swings = 0L;
        whiffs = 0L;
        longestClose = 0;
        closeStreaks.clear();
        if (moveAttempts > 0L) {
            LOG.info("[rodeo] atascados {} de {} ticks queriendo moverse ({} %), la racha mas larga {} ticks{}",
                    stuckTicks, moveAttempts, Math.round(1000.0 * stuckTicks / moveAttempts) / 10.0, longestStuck,
                    detourDisabled ? " (sin rodeo)" : "");
        }
        moveAttempts = 0L;
        stuckTicks = 0L;
        edgeBlockedTicks = 0L;
        longestStuck = 0;
        stuckStreaks.clear();
    }

    private static double walkSpeed(PieceState piece) {
        MobForm profile = piece.getProfile();
        // A humanoid form twice the player's width walks twice as fast. Step 1 at player width
        // gives 0.1 blocks per tick.
        double scale = profile.usesArms() ? piece.getEntity().m_20205_() / 0.6 : 1.0;
        // Example: pace 1.2 for an armed form 0.9 wide gives 0.1 × 1.2 × 1.5 = 0.18 blocks per
        // tick.
        return 0.1 * profile.getPasoManual() * scale;
    }

    /** Mueve la entidad en XZ respetando el borde y los pinchos. */
    private void move(LivingEntity entity, MotionMath.Velocity step, int stage) {
        if (!step.isMoving()) {
            return;
        }
        // A slow factor below 1 scales both components. For example 0.5 turns a step of (0.1,
        // 0.04) into (0.05, 0.02).
        double factor = projectiles.getSlowMultiplier(entity.m_19879_());
        if (factor < 1.0) {
            step = new MotionMath.Velocity(step.x() * factor, step.z() * factor);
        }
        double startX = entity.m_20185_();
        double startZ = entity.m_20189_();
        boolean bashing = bashingThrough.contains(entity.m_19879_());
        double[] delta = bashing
                ? grid.moveAlongWalls(entity.m_20185_(), entity.m_20189_(), step.x(), step.z(), stage)
                : grid.slideMove(entity.m_20185_(), entity.m_20189_(), step.x(), step.z(), stage);
        boolean edgeBlocked = false;
        // The piece counts as edge-blocked when resolveMove's unrestricted result differs from the
        // slide result by more than 0.0001 in total.
        if (!bashing && Math.hypot(step.x(), step.z()) >= 0.03) {
            double[] open = grid.resolveMove(entity.m_20185_(), entity.m_20189_(), step.x(), step.z(), stage, false);
            edgeBlocked = Math.abs(open[0] - delta[0]) + Math.abs(open[1] - delta[1]) > 0.0001;
            if (edgeBlocked) {
                edgeBlockedTicks += 1L;
            }
        }
        // A stumble consumes the whole move: no displacement and no lastStep record this call.
        if (edgeBlocked && tryStumble(entity, step)) {
            return;
        }
        if (!bashing) {
            delta = avoidSpikes(entity, delta);
        }
        if (Math.abs(delta[0]) >= 0.0001 || Math.abs(delta[1]) >= 0.0001) {
            entity.m_6478_(MoverType.SELF, new Vec3(delta[0], 0.0, delta[1]));
        }
        // Recorded even when the delta was too small to move, so onSpikeContact and logStreak can
        // see what was asked for and what resulted.
        lastStep.put(entity.m_19879_(),
                new double[]{step.x(), step.z(), delta[0], delta[1], entity.m_20185_() - startX,
                        entity.m_20189_() - startZ, level.m_46467_()});
        if (Math.hypot(step.x(), step.z()) < 0.03) {
            return;
        }
        moveAttempts += 1L;
        if (Math.hypot(entity.m_20185_() - startX, entity.m_20189_() - startZ) < 0.01) {
            stuckTicks += 1L;
            int streak = stuckStreaks.merge(entity.m_19879_(), 1, Integer::sum);
            longestStuck = Math.max(longestStuck, streak);
        } else {
            stuckStreaks.remove(entity.m_19879_());
        }
    }

    /** Recorta el paso para no entrar en pinchos; si ya esta dentro, lo saca. */
    private double[] avoidSpikes(LivingEntity entity, double[] delta) {
        AABB box = entity.m_20191_();
        boolean touching = barrier.collides(box);
        if (!touching && Math.abs(delta[0]) < 0.0001 && Math.abs(delta[1]) < 0.0001) {
            return delta;
        }
        if (!barrier.collides(box.m_82386_(delta[0], 0.0, delta[1]))) {
            return delta;
        }
        if (Math.abs(delta[0]) >= 0.0001 && !barrier.collides(box.m_82386_(delta[0], 0.0, 0.0))) {
            return new double[]{delta[0], 0.0};
        }
        if (Math.abs(delta[1]) >= 0.0001 && !barrier.collides(box.m_82386_(0.0, 0.0, delta[1]))) {
            return new double[]{0.0, delta[1]};
        }
        if (!touching) {
            return new double[]{0.0, 0.0};
        }
        double[] nudge = grid.repulsionVector(entity.m_20185_(), entity.m_20189_(), 0.12);
        return nudge == null ? new double[]{0.0, 0.0} : nudge;
    }

    /**
     * Tick of each entity's last stumble, used by FallRules to space stumbles out.
     */
    private final Map<Integer, Long> lastStumble = new HashMap<>();

    /** Tropiezo al chocar con el borde: puede caer a la lava o salvarse. */
    private boolean tryStumble(LivingEntity entity, MotionMath.Velocity step) {
        double length = Math.hypot(step.x(), step.z());
        double dirX = step.x() / length;
        double dirZ = step.z() / length;
        boolean lavaAhead = grid.hitsTerrain(entity.m_20185_() + dirX * 0.9, entity.m_20189_() + dirZ * 0.9);
        long tick = level.m_46467_();
        // The long default is the value used when the entity has no recorded stumble.
        FallRules.FallOutcome kind = FallRules.classifyFall(lavaAhead, tick,
                lastStumble.getOrDefault(entity.m_19879_(), -4611686018427387904L),
                random.nextDouble(), random.nextDouble());
        if (kind == FallRules.FallOutcome.NADA) {
            return false;
        }
        PieceState piece = null;
        for (PieceState candidate : kings.getActiveAvatars()) {
            if (candidate.getEntity() == entity) {
                piece = candidate;
            }
        }
        if (piece == null) {
            return false;
        }
        lastStumble.put(entity.m_19879_(), tick);
        double[] push = FallRules.scaleFor(kind, dirX, dirZ);
        boolean falls = kind == FallRules.FallOutcome.CAE;
        animations.playToggled(entity, piece.getProfile(), falls);
        hitEffects.spawnSplashPuff(entity.m_20185_() + dirX * 0.6, arena.floorY() + 1.0, entity.m_20189_() + dirZ * 0.6,
                false);
        sounds.playThudCue(entity);
        if (falls) {
            hits.addEffect(piece.getTypeName(), new MotionMath.Velocity(push[0], push[1]), KnockbackMath.MoveKind.GOLPE);
        } else {
            unit(piece.getTypeName()).setKnockVelocity(new MotionMath.Velocity(push[0], push[1]), 6);
        }
        LOG.info("[rodeo] {} {}", piece.getType().label(),
                falls ? "tropieza y cae a la lava" : "tropieza en la orilla y se salva");
        return true;
    }

    /** Gira la entidad hacia el objetivo, como mucho maxTurn grados. */
    static void faceTowards(LivingEntity entity, LivingEntity target, float maxTurn) {
        double dx = target.m_20185_() - entity.m_20185_();
        double dz = target.m_20189_() - entity.m_20189_();
        if (dx * dx + dz * dz < 1e-06) {
            return;
        }
        float turn = Mth.m_14036_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * 57.29577951308232) - 90.0F
                - entity.m_146908_()), -maxTurn, maxTurn);
        float yaw = entity.m_146908_() + turn;
        entity.m_146922_(yaw);
        entity.m_5616_(yaw);
        entity.m_5618_(yaw);
    }

    /**
     * Goes through the fighter snapshot and the current mode, so it reflects positions at the
     * start of this tick.
     */
    private boolean isEnemy(PieceState piece, PieceState other) {
        return DuelRules.canFight(fighter(piece.getTypeName()), fighter(other.getTypeName()), mode);
    }

    /**
     * Linear search by id. It returns null when the id is missing, for example after reset or for
     * a piece that joined after the last snapshot.
     */
    private DuelRules.Fighter fighter(String id) {
        for (DuelRules.Fighter fighter : fighters) {
            if (fighter.id().equals(id)) {
                return fighter;
            }
        }
        return null;
    }
}
