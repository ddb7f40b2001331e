/*
 * Applies hits to arena pieces and runs a chance-based lightning proc plus the abilities limited
 * to sonic profiles. Damage flows from computeDamageWithOffset into applyHit, which credits the
 * listener and then either hands a lethal hit to handleDeath or lowers the entity's value and
 * plays cues, text and sparks. The stun, root, clear, chain and beam methods share UnitState
 * fields, where lastHitTick equal to Long.MIN_VALUE means no pending action, and tryStunTarget and
 * tryRootTarget only arm when it is. isCrowded trims branch and step counts and is passed to the
 * spark effect.
 */
package app.arena;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.random.RandomGenerator;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Hit application, damage computation and the special abilities
 * (lightning proc, chain arc, beam) of arena combatants.
 */
final class CombatAbilities {

    private final ServerLevel level;
    private final AvatarManager registry;
    private final DripstoneBarrier sourceTracker;
    private final ArenaPhysics hitHandler;
    private final EntitySoundPlayer knockbackHandler;
    private final ParticleEffects bleedHandler;
    private final FloatingTextSpawner stunHandler;
    private final HitResolver sfxHandler;
    private final RandomGenerator random;
    private final AnimationDriver effectHandler;
    private final Function<String, UnitState> statusLookup;
    /**
     * Starts as a no-op sink so applyHit can call it unguarded; whatever setListener stores must
     * therefore be non-null whenever a hit has an attacker.
     */
    private ValueSink listener = new ValueSink() {
        @Override public void refresh(PieceState piece) {}
        @Override public void refreshTo(PieceState piece, double value) {}
    };

    CombatAbilities(ServerLevel level, AvatarManager registry,
                   DripstoneBarrier sourceTracker, ArenaPhysics hitHandler,
                   EntitySoundPlayer knockbackHandler, ParticleEffects bleedHandler,
                   FloatingTextSpawner stunHandler, HitResolver sfxHandler,
                   RandomGenerator random, AnimationDriver effectHandler,
                   Function<String, UnitState> statusLookup) {
        this.level = level;
        this.registry = registry;
        this.sourceTracker = sourceTracker;
        this.hitHandler = hitHandler;
        this.knockbackHandler = knockbackHandler;
        this.bleedHandler = bleedHandler;
        this.stunHandler = stunHandler;
        this.sfxHandler = sfxHandler;
        this.random = random;
        this.effectHandler = effectHandler;
        this.statusLookup = statusLookup;
    }

    ValueSink getListener() {
        return listener;
    }

    void setListener(ValueSink listener) {
        this.listener = listener;
    }

    /**
     * At 15 or more avatars, chainLightning generates 8 branches instead of 16 and fireBeam caps
     * its particle line at 8 steps instead of 18.
     */
    boolean isCrowded() {
        return registry.getAvatarCount() >= 15;
    }

    static float computeDamage(PieceState target, float rawDamage) {
        return computeDamageWithOffset(target, rawDamage, 0);
    }

    /**
     * Armor and toughness each add the profile base to the equipment value; when the entity has no
     * instance of the looked-up effect, statusMultiplier receives -1 instead of that effect's
     * level.
     */
    static float computeDamageWithOffset(PieceState target, float rawDamage, double effectModifierOffset) {
        LivingEntity entity = target.getEntity();
        double armorValue = target.getProfile().getArmaduraBase() + ArenaEquipment.getArmor(entity);
        double toughnessValue = target.getProfile().getDurezaBase() + ArenaEquipment.getArmorToughness(entity);
        MobEffectInstance weak = entity.m_21124_(MobEffects.f_19606_);
        return CombatMath.computeFinalDamage(rawDamage, effectModifierOffset, armorValue, toughnessValue,
                CombatMath.statusMultiplier(weak == null ? -1 : weak.m_19564_()));
    }


    /**
     * Returns true when the victim survives, false when the hit is lethal; a dead victim or
     * non-positive damage returns the current alive state with no effects. allowFallback
     * suppresses the hurt animation packet and bleed roll, and knockbackVelocity enables
     * sfxHandler.applyHit.
     */
    boolean applyHit(PlayerPosition attacker, PieceState victim, float damage, boolean allowFallback, boolean knockbackVelocity) {
        if (!victim.isAlive() || damage <= 0) {
            return victim.isAlive();
        }
        LivingEntity entity = victim.getEntity();
        float oldHealth = entity.m_21223_();
        PieceState attackerPlayer = attacker == null ? null : attacker.getPlayer();
        if (attackerPlayer != null) {
            // Credit is capped at the value read before the hit, so 12 damage against 5 reports 5.
            listener.refreshTo(attackerPlayer, Math.min(oldHealth, damage));
        }
        // A lethal hit returns here, so no cue, floating text, sparks or knockback are played for
        // it.
        if (damage >= oldHealth) {
            hitHandler.handleDeath(victim, attackerPlayer, ArenaHazard.GOLPE, sourceTracker.getStalactiteCount());
            return false;
        } else {
            entity.m_21153_(oldHealth - damage);
        }
        knockbackHandler.playShortCue(entity);
        // The animation packet and bleed roll only happen for attributed hits that are not
        // fallback hits.
        if (!allowFallback && attacker != null) {
            level.m_7654_().m_6846_().m_11268_(new ClientboundHurtAnimationPacket(entity));
            rollBleed(attacker, victim);
        }
        stunHandler.spawnDamage(entity, -damage, registry.getAvatarCount());
        bleedHandler.spawnSmallSparks(entity, isCrowded());
        if (knockbackVelocity && attacker != null) {
            sfxHandler.applyHit(attacker, victim, sourceTracker.getStalactiteCount());
        }
        return true;
    }

    /**
     * A unit with positive blockPower is skipped until bleedApplied becomes true. The tier comes
     * from the attacker's role, then may drop if the hit is early relative to bleedTick and again
     * for boss profiles; a knockdown raises blockPower to at least 40, clears bleedApplied and
     * moves bleedTick to withRecovery(now), so later rolls are blocked again.
     */
    private void rollBleed(PlayerPosition attacker, PieceState victim) {
        UnitState state = statusLookup.apply(victim.getTypeName());
        if (state.blockPower > 0 && !state.bleedApplied) {
            return;
        }
        long now = level.m_46467_();
        HitSize tier = HitSize.forMob(attacker.getRole());
        tier = HitSize.downgradeIfEarly(tier, now, state.bleedTick);
        tier = HitSize.downgradeForBoss(victim.getProfile(), tier);
        effectHandler.playReaction(victim.getEntity(), victim.getProfile(), tier);
        if (HitSize.isKnockdownFor(victim.getProfile(), tier)) {
            state.blockPower = Math.max(state.blockPower, 40);
            state.bleedApplied = false;
            state.bleedTick = HitSize.withRecovery(now);
        }
    }

    /**
     * Fires only when durable's weapon tier is Rayo and nextDouble falls below 0.30, roughly three
     * hits in ten. Damage goes through applyHit with knockbackVelocity false, so no knockback
     * follows.
     */
    void performKnockback(PieceState durable, PieceState warrior, boolean allowFallback) {
        if (!warrior.isAlive() || !ArenaEquipment.weaponTierOf(durable.getEntity()).isRayo()) {
            return;
        }
        if (random.nextDouble() >= 0.30) {
            return;
        }
        LivingEntity entity = warrior.getEntity();
        bleedHandler.strikeLightning(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        entity.m_20095_();
        knockbackHandler.playChimeCue(entity);
        PlayerPosition attacker = PlayerPosition.fromPlayer(durable);
        // Base damage is the default range value, plus the attacker's damage bonus.
        float damage = computeDamageWithOffset(warrior, CombatMath.defaultRange(), durable.getReach());
        applyHit(attacker, warrior, damage, allowFallback, false);
    }

    /**
     * Arms only for a sonic source with no pending action, once now reaches stunReadyAt, and on a
     * 95% roll. With now = 1000 the action is due at 1037 and the next stun may arm from 1077.
     */
    boolean tryStunTarget(PieceState source, UnitState attackerState, PieceState victim) {
        if (!victim.isAlive() || !source.getProfile().isSonico() || attackerState.lastHitTick != Long.MIN_VALUE) {
            return false;
        }
        long now = level.m_46467_();
        if (now < attackerState.stunReadyAt || random.nextDouble() >= 0.95) {
            return false;
        }
        attackerState.lastHitTick = now + 37L;
        attackerState.lastHitBy = victim.getTypeName();
        attackerState.stunReadyAt = attackerState.lastHitTick + 40L;
        attackerState.rooted = false;
        effectHandler.playWardenSonic(source.getEntity());
        knockbackHandler.playTwinkleCue(source.getEntity());
        return true;
    }

    /**
     * Same gating as tryStunTarget but on spawnTick and a 4% roll. With now = 500 the action is
     * due at 537, spawnTick becomes 657, and rooted marks this as the root variant.
     */
    boolean tryRootTarget(PieceState warden, UnitState rootTargetState, PieceState victim) {
        if (!victim.isAlive() || !warden.getProfile().isSonico() || rootTargetState.lastHitTick != Long.MIN_VALUE) {
            return false;
        }
        long now = level.m_46467_();
        if (now < rootTargetState.spawnTick || random.nextDouble() >= 0.04) {
            return false;
        }
        rootTargetState.lastHitTick = now + 37L;
        rootTargetState.lastHitBy = victim.getTypeName();
        rootTargetState.spawnTick = rootTargetState.lastHitTick + 120L;
        rootTargetState.rooted = true;
        effectHandler.playWardenChestSonic(warden.getEntity());
        knockbackHandler.playTwinkleCue(warden.getEntity());
        return true;
    }

    /**
     * Does nothing when no action is pending, so the clear animation plays once per armed action.
     */
    void clearStatus(PieceState hunter, UnitState preyState) {
        if (preyState.lastHitTick == Long.MIN_VALUE) {
            return;
        }
        preyState.lastHitTick = Long.MIN_VALUE;
        preyState.lastHitBy = null;
        effectHandler.playClearAction(hunter.getEntity(), hunter.getProfile());
    }

    /**
     * Forking lightning arc that hits every other living target accepted by the
     * filter whose center lies within 0.9 + half its width of any arc segment.
     * Each hit deals 60% of the base chain damage. Returns the number of hits.
     */
    int chainLightning(PieceState kolob, UnitState kolobState, Collection<PieceState> targets, Predicate<PieceState> passiveIds, Predicate<String> fallbackIds) {
        // The pending action is consumed before the checks, so a dead or non-sonic kolob still
        // loses it.
        kolobState.lastHitTick = Long.MIN_VALUE;
        kolobState.lastHitBy = null;
        kolobState.rooted = false;
        if (!kolob.isAlive() || !kolob.getProfile().isSonico()) {
            return 0;
        }
        LivingEntity source = kolob.getEntity();
        double[] origin = {source.m_20185_(), source.m_20186_() + source.m_20206_() * 0.55, source.m_20189_()};
        double groundY = source.m_20186_() + 0.1;
        int maxBranches = isCrowded() ? 8 : 16;
        List<ParticleArcs.Segment> segments = ParticleArcs.generateArcs(origin, groundY, maxBranches, random);
        DustColorTransitionOptions cyanTrail = new DustColorTransitionOptions(
            new Vector3f(0.05f, 0.85f, 0.95f),
            new Vector3f(0.90f, 1.0f, 1.0f),
            0.7f);
        for (ParticleArcs.Segment seg : segments) {
            double[] a = seg.start();
            double[] b = seg.end();
            // The step count is the segment length divided by 0.3, rounded up, so a 1.0 length
            // gives 4 steps; t runs from 1/steps to 1, so the start point gets no trail particle.
            int steps = (int) Math.ceil(Math.sqrt(Math.pow(b[0]-a[0],2) + Math.pow(b[1]-a[1],2) + Math.pow(b[2]-a[2],2)) / 0.3);
            for (int s = 1; s <= steps; s++) {
                double t = (double) s / steps;
                level.m_8767_(cyanTrail,
                    a[0]+(b[0]-a[0])*t, a[1]+(b[1]-a[1])*t, a[2]+(b[2]-a[2])*t,
                    1, 0, 0, 0, 0);
            }
            // Particles at the end of each segment
            level.m_8767_(ParticleTypes.f_123810_, b[0], b[1], b[2], 2, 0.05, 0.05, 0.05, 0.02);
            // Extra burst where the segment ends at ground level
            boolean atGround = b[1] <= source.m_20186_() + 0.15;
            // Uses 0.15 above the source rather than the 0.1 groundY handed to the generator, so
            // ends slightly above that line still get the burst.
            if (atGround) {
                level.m_8767_(ParticleTypes.f_235900_, b[0], b[1] + 0.05, b[2], 4, 0.15, 0.02, 0.15, 0.02);
            }
        }
        knockbackHandler.playPingCue(source);
        int hits = 0;
        // A target is hit when its mid-height center lies within hitRadius of any segment; with
        // m_20205_ at 0.6 the radius is 0.9 + 0.3 = 1.2. Each target is hit at most once
        // regardless of how many segments reach it.
        for (PieceState target : targets) {
            if (target == kolob || !target.isAlive() || !passiveIds.test(target)) {
                continue;
            }
            LivingEntity e = target.getEntity();
            double[] center = {e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_()};
            double hitRadius = 0.9 + e.m_20205_() * 0.5;
            boolean intersects = false;
            for (ParticleArcs.Segment seg : segments) {
                if (ParticleArcs.distanceToSegment(seg, center) <= hitRadius) {
                    intersects = true;
                    break;
                }
            }
            if (!intersects) {
                continue;
            }
            PlayerPosition attacker = PlayerPosition.fromPlayer(kolob);
            // Both the base (defaultSpeed) and the reach offset are scaled by 0.6; whether the hit
            // counts as fallback depends on the target's type name.
            float damage = computeDamageWithOffset(target, (float) (CombatMath.defaultSpeed() * 0.6), kolob.getReach() * 0.6);
            applyHit(attacker, target, damage, fallbackIds.test(target.getTypeName()), true);
            hits++;
            // Stops early if the kolob itself died during the previous hit's handling, returning
            // the hits counted so far.
            if (!kolob.isAlive()) {
                return hits;
            }
        }
        return hits;
    }

    /** Beam attack with a particle line to the target. Returns the computed damage, or 0 when the beam cannot fire. */
    float fireBeam(PieceState warden, UnitState shooterState, PieceState target, boolean allowFallback) {
        // Like chainLightning, the pending action is cleared even when the beam cannot fire.
        shooterState.lastHitTick = Long.MIN_VALUE;
        shooterState.lastHitBy = null;
        if (!target.isAlive() || !warden.getProfile().isSonico()) {
            return 0;
        }
        Vec3 start = warden.getEntity().m_146892_();
        Vec3 end = target.getEntity().m_146892_();
        Vec3 delta = end.m_82546_(start);
        // Two steps per block, at least 4 and capped lower when crowded
        int steps = Math.max(4, Math.min(isCrowded() ? 8 : 18, (int) Math.ceil(delta.m_82553_() * 2.0)));
        for (int i = 1; i <= steps; i++) {
            Vec3 split = start.m_82549_(delta.m_82490_((double) i / steps));
            level.m_8767_(ParticleTypes.f_235902_, split.f_82479_, split.f_82480_, split.f_82481_, 1, 0, 0, 0, 0);
        }
        knockbackHandler.playPingCue(warden.getEntity());
        // The base is 4.5 times the weapon-tier base damage, and the value is returned even when
        // applyHit finds the hit lethal.
        float damage = computeDamageWithOffset(target, (float) (CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(warden.getEntity()), warden.getProfile()) * 4.5), warden.getReach());
        PlayerPosition attacker = PlayerPosition.fromPlayer(warden);
        applyHit(attacker, target, damage, allowFallback, true);
        return damage;
    }

}
