/*
 * Runs a king's per-tick combat: fury activation and its visuals, the shockwave cycle, damage
 * scaling under fury, and streaks of unstoppable hits. tryWave decides whether to act and
 * announces a wave; tickWave then counts the telegraph down, releases the wave and counts recovery
 * ticks. While tickWave returns true, the caller has nothing else to do for that king on that
 * tick. Per-king state lives in the UnitState objects passed in. The controller itself keeps the
 * wave cooldown and a reusable target list, both shared across calls.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lógica de combate de un rey: su onda de choque (aviso, suelta, daño y
 * empujón), la furia y las rachas de golpes imparables.
 */
final class KingWaveController {
    private static final Logger LOG = LoggerFactory.getLogger("duelhost_arena/rey");

    private final ServerLevel level;
    private final Scenario hooks;
    private final Agent settings;
    private final CombatAbilities chargeSource;
    private final HitResolver targeting;
    private final AnimationDriver animations;
    private final EntitySoundPlayer fury;
    private final ParticleEffects effects;
    private final RandomGenerator random;
    private final Function<String, UnitState> runtimeLookup;
    private final Predicate<String> blockable;

    /**
     * Long.MIN_VALUE means no tick is still inside the cooldown. announceWave sets it to the
     * telegraph end plus 20, and reset restores it. There is one value per controller, not one per
     * UnitState.
     */
    private long cooldownUntil = Long.MIN_VALUE;
    /**
     * Scratch list reused by releaseWave, which clears it before and after each use.
     */
    private final List<PieceState> targetBuffer = new ArrayList<>();

    KingWaveController(ServerLevel level, Scenario hooks, Agent settings, CombatAbilities chargeSource,
                       HitResolver targeting, AnimationDriver animations, EntitySoundPlayer fury, ParticleEffects effects,
                       RandomGenerator random, Function<String, UnitState> runtimeLookup,
                       Predicate<String> blockable) {
        this.level = level;
        this.hooks = hooks;
        this.settings = settings;
        this.chargeSource = chargeSource;
        this.targeting = targeting;
        this.animations = animations;
        this.fury = fury;
        this.effects = effects;
        this.random = random;
        this.runtimeLookup = runtimeLookup;
        this.blockable = blockable;
    }

    /** Quita el enfriamiento de la onda. */
    void reset() {
        cooldownUntil = Long.MIN_VALUE;
    }

    static boolean isRageTier(DuelRules.DuelMode mode) {
        return mode == DuelRules.DuelMode.REYES_CONTRA_RETADORES || mode == DuelRules.DuelMode.FINAL_DE_REYES;
    }

    /** Un rival vivo distinto del origen; en la final también cuentan los que tienen nivel. */
    static boolean canHit(PieceState source, PieceState target, DuelRules.DuelMode mode) {
        // Uses reference identity. Outside the final, kings with a level are never targets, so
        // only levelless avatars get hit.
        return target != source
                && target.isEntityAlive()
                && (mode == DuelRules.DuelMode.FINAL_DE_REYES || !target.hasLevel());
    }

    static boolean isFuryActive(UnitState runtime, long tick) {
        // furyUntil is exclusive: with furyUntil 1160, tick 1159 is in fury and tick 1160 is not.
        return tick < runtime.furyUntil;
    }

    /** Activa la furia cuando toca y muestra sus efectos mientras dura. */
    void tickFury(PieceState anchor, UnitState state, DuelRules.DuelMode mode, long tick) {
        LivingEntity kingE = anchor.getEntity();
        // Fury lasts 160 ticks from activation, for example tick 1000 to 1160. furyPending lets
        // tryWave act on its next call even when the press does not move.
        if (isRageTier(mode) && ArmorRules.shouldBreak(true, anchor.getCharges(), kingE.m_21223_(),
                kingE.m_21233_(), state.furyActive)) {
            state.furyActive = true;
            state.furyUntil = tick + 160L;
            state.furyPending = true;
            LOG.info("[rey] {} entra en furia", anchor.getType().label());
        }
        boolean rage = chargeSource.isCrowded();
        if (isFuryActive(state, tick)) {
            // Dust every 4th tick and the land cue every 20th tick, counted from the global tick,
            // not from when fury started.
            if (tick % 4 == 0) {
                effects.spawnDustAroundEntity(kingE, rage);
            }
            if (tick % 20 == 0) {
                fury.playLandCue(kingE);
            }
        }
        // Wisps every other tick, but only on ticks where streakHits has just set streakActive and
        // the king has a target.
        if (state.streakActive && state.target != null && tick % 2 == 0) {
            effects.spawnWispAroundEntity(kingE, rage);
        }
    }

    /**
     * Con la onda a medio cargar todo lo demás calla: true = no hay nada más
     * que hacer por este tick.
     */
    boolean tickWave(PieceState anchor, UnitState state, Collection<PieceState> kings,
                     DuelRules.DuelMode mode, long tick) {
        // A telegraphUntil of 0 means no telegraph. Example: announced at tick 100, so
        // telegraphUntil is 115; at tick 106 the ring ratio is 1 - 9/15 = 0.4, growing toward 1.
        if (state.telegraphUntil != 0L) {
            if (tick >= state.telegraphUntil) {
                releaseWave(anchor, state, kings, mode, tick);
            } else {
                LivingEntity kingE = anchor.getEntity();
                double ratio = 1.0 - (state.telegraphUntil - tick) / 15.0;
                effects.spawnDustRing(kingE.m_20185_(), kingE.m_20186_(), kingE.m_20189_(), 4.5, ratio,
                        chargeSource.isCrowded());
            }
            return true;
        }
        // releaseWave sets 30 recovery ticks, and each call here uses up one of them.
        if (state.recoverTicks > 0) {
            state.recoverTicks--;
            return true;
        }
        return false;
    }

    /** Cancela una onda que se está avisando. */
    void cancelWave(PieceState king, UnitState state) {
        // Returning early keeps the roar pose from being cleared when nothing was being
        // telegraphed.
        if (state.telegraphUntil == 0L) return;
        state.telegraphUntil = 0L;
        animations.clearRoarPose(king.getEntity());
    }

    /** Decide si el rey lanza su onda este tick según los rivales cercanos. */
    void tryWave(PieceState anchor, UnitState state, Collection<PieceState> kings,
                 DuelRules.DuelMode mode, long tick, int arenaRadius, boolean waveInUse) {
        LivingEntity kingE = anchor.getEntity();
        boolean rage = isRageTier(mode);
        int enemiesNear = 0;
        int farmNearby = 0;
        for (PieceState k : kings) {
            if (!canHit(anchor, k, mode)) continue;
            // The thresholds are 4.5 squared and 2.75 squared; 4.5 is also the radius of the
            // telegraph dust ring.
            double dist = kingE.m_20280_(k.getEntity());
            if (dist <= 20.25) enemiesNear++;
            if (dist <= 7.5625) farmNearby++;
        }
        state.nearbyCount = farmNearby;
        // Clamping to zero means an arena radius of 2.5 or less makes every position count as near
        // the edge.
        boolean nearEdge = settings.distanceTo(kingE.m_20185_(), kingE.m_20189_())
                >= Math.max(0.0, arenaRadius - 2.5)
                || !ArenaMath3.isMaxTier(SpawnSafety.countGroundContacts(level, kingE.m_20191_()));
        WaveMath.PressResult press = WaveMath.advance(state.pressState, tick, new WaveMath.PressInput(
                        rage, enemiesNear, farmNearby, nearEdge, waveInUse, state.moveCount),
                ((long) anchor.getTypeName().hashCode() << 32) ^ tick);
        state.pressState = press.state();
        if (!press.moved()) {
            // With no press movement, the king acts only when fury is pending in a rage mode.
            if (!(rage && state.furyPending)) return;
        }
        state.resetAction();
        state.deaths = 0;
        state.kills = Math.max(40, state.kills);
        animations.lowerOffhand(kingE);

        // A successful pearl leap takes the place of the wave on this tick.
        if (press.moved()
                && WaveMath.splashFor(press.contact()) == WaveMath.Splash.PERLA
                && LeapPearl.launch(level, hooks, settings, anchor, arenaRadius, fury)) {
            return;
        }
        // la onda tiene su propio cooldown: si está enfriando, queda pendiente
        if (tick < cooldownUntil) {
            state.furyPending = true;
            return;
        }
        state.furyPending = false;
        announceWave(anchor, state, kings, mode, tick);
    }

    private void announceWave(PieceState anchor, UnitState state, Collection<PieceState> kings,
                              DuelRules.DuelMode mode, long tick) {
        LivingEntity kingE = anchor.getEntity();
        // Announced at tick 100, the telegraph ends at 115 and the cooldown runs until 135.
        // Release at 115 then adds 30 recovery ticks.
        state.telegraphUntil = tick + 15L;
        cooldownUntil = state.telegraphUntil + 20L;
        animations.playRoar(kingE, anchor.getProfile(), 15);
        fury.playEntityTypeSound(kingE);
        int warned = 0;
        for (PieceState k : kings) {
            if (!canHit(anchor, k, mode) || kingE.m_20280_(k.getEntity()) > 20.25) continue;
            UnitState po = runtimeLookup.apply(k.getTypeName());
            // A nearby rival is warned only if it has no target, is not blocking, is not
            // telegraphing, and wins a 40% roll.
            if (po.target != null || po.blockPower > 0 || po.telegraphUntil != 0L
                    || random.nextDouble() >= 0.4) {
                continue;
            }
            // When the wave is released on exactly the telegraph tick, tick <= warnedUntil holds,
            // so warned rivals take no damage.
            po.warnedUntil = state.telegraphUntil;
            po.pendingPush = AttackResolver.knockbackVector(kingE, k.getEntity(), 0);
            po.pendingTicks = 3;
            String lane = ArenaAttacks.dodgeBack(k.getProfile());
            if (lane != null) {
                animations.playScaled(k.getEntity(), lane, 1.0F);
            }
            warned++;
        }
        LOG.info("[rey] {} avisa su onda ({} saltan atras)", anchor.getType().label(), warned);
    }

    private void releaseWave(PieceState anchor, UnitState state, Collection<PieceState> kings,
                             DuelRules.DuelMode mode, long tick) {
        LivingEntity kingE = anchor.getEntity();
        state.telegraphUntil = 0L;
        state.recoverTicks = 30;
        state.moveCount++;
        animations.endRoar(kingE, anchor.getProfile());
        effects.spawnHealBurst(kingE, chargeSource.isCrowded());
        fury.playBellCue(kingE);
        // Raw damage depends on the king's level and is then multiplied by each target's distance
        // factor.
        float rawDamage = WaveMath.scaleFor(anchor.getLevel());
        int hits = 0;
        targetBuffer.clear();
        // Targets are collected first. Liveness is checked again for each one before any damage is
        // applied.
        for (PieceState k : kings) {
            if (canHit(anchor, k, mode)) {
                targetBuffer.add(k);
            }
        }
        for (PieceState po : targetBuffer) {
            if (!po.isEntityAlive()) continue;
            LivingEntity poE = po.getEntity();
            double dx = poE.m_20185_() - kingE.m_20185_();
            double dz = poE.m_20189_() - kingE.m_20189_();
            double dist = Math.hypot(dx, dz);
            // The factor uses horizontal distance only; a factor of zero or less leaves the target
            // untouched.
            float factor = WaveMath.qualityFor(dist);
            if (factor <= 0.0F) continue;
            UnitState otherState = runtimeLookup.apply(po.getTypeName());
            if (tick <= otherState.warnedUntil) continue;
            chargeSource.applyHit(PlayerPosition.fromPlayer(anchor), po,
                    CombatAbilities.computeDamageWithOffset(po, rawDamage * factor, anchor.getReach()),
                    blockable.test(po.getTypeName()), false);
            hits++;
            // Targets killed by this hit get no knockback.
            if (!po.isEntityAlive()) continue;
            // encima del rey: dirección fija derivada de la clave
            if (dist < 0.001) {
                // floorMod keeps the angle within 0 to 359 even for a negative hash. For example,
                // 90 degrees gives the direction (0, 1) with dist set to 1.
                double theta = Math.toRadians(Math.floorMod(po.getTypeName().hashCode(), 360));
                dx = Math.cos(theta);
                dz = Math.sin(theta);
                dist = 1.0;
            }
            double baseRate = WaveMath.baseRate(dist);
            // Armor reduces knockback proportionally: a clamped rate of 0.25 leaves 75% of the
            // base rate.
            double actual = baseRate * (1.0 - CombatMath2.clampedRate(po.getProfile(), ArenaEquipment.countArmorPieces(poE)));
            double vx = dx / dist * actual;
            double vz = dz / dist * actual;
            targeting.addEffect(po.getTypeName(), new MotionMath.Velocity(vx, vz), KnockbackMath.MoveKind.EXPLOSION);
            // Only rivals who are not blocking play the extra hit animation.
            if (otherState.blockPower == 0) {
                animations.playExtra(poE, po.getProfile());
            }
        }
        targetBuffer.clear();
        LOG.info("[rey] {} suelta su onda: {} heridos (bruto {})", anchor.getType().label(), hits, rawDamage);
    }

    /** Ajusta el daño recibido por un rey con nivel según su furia. */
    int scaleRemaining(PieceState anchor, UnitState state, int remaining, long tick) {
        // Kings without a level take damage unchanged.
        return anchor.hasLevel() ? ArmorRules.reduceDamage(remaining, isFuryActive(state, tick)) : remaining;
    }

    /**
     * Lleva la racha de golpes imparables de un rey con nivel. Devuelve 20 al
     * empezar una racha, 6 en cada golpe siguiente y 0 fuera de racha.
     */
    int streakHits(PieceState anchor, UnitState state, DuelRules.DuelMode mode, long tick) {
        // Cleared on every call, so streakActive is true only on ticks when this method returns a
        // nonzero value.
        state.streakActive = false;
        if (!anchor.hasLevel() || !isRageTier(mode)) {
            state.streakRemaining = 0;
            return 0;
        }
        int stalls;
        // Example: a roll of 3 gives 20 now, then 6 on each of the next two calls. The last of
        // those brings the remaining count to 0 and sets the 160-tick pause. A roll of 1 sets the
        // pause right away.
        if (state.streakRemaining > 0) {
            state.streakRemaining--;
            stalls = 6;
        } else {
            // canActivate receives the hit gap, the nearby count from tryWave, and the end of the
            // pause.
            if (!PieceTuning.canActivate(state.streakGap, state.nearbyCount, tick, state.streakUntil)) {
                return 0;
            }
            int streakLength = PieceTuning.rollLevel(random);
            state.streakRemaining = streakLength - 1;
            stalls = 20;
            fury.playHurtCue(anchor.getEntity());
            LOG.info("[rey] {} empieza una racha de {} golpes imparables",
                    anchor.getType().label(), streakLength);
        }
        state.streakActive = true;
        state.streakGap = 0;
        if (state.streakRemaining == 0) {
            // racha agotada: espera antes de la siguiente
            state.streakUntil = tick + 160L;
        }
        return stalls;
    }

    static void countHit(PieceState anchor, UnitState state) {
        // streakGap is counted and reset only for kings with a level, because only they can start
        // streaks.
        if (anchor.hasLevel()) state.streakGap++;
    }

    static void resetHitStreak(PieceState anchor, UnitState state) {
        if (anchor.hasLevel()) state.streakGap = 0;
    }
}
