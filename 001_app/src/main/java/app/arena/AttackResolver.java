/*
 * Decides how a hit lands on a target and schedules the target's reaction to play later.
 * resolveAttack starts from the target's shield, its facing and two random rolls. It then
 * overrides that outcome by target profile, unit state, stance and whether the attacker is armed.
 * Finally it writes pendingAnimation, pendingGuard, pendingDeadline, pendingScale and pendingPush
 * on the target's UnitState. applyPending runs each tick for a unit: it plays that animation once
 * the deadline passes, spreads the push over three ticks and adds the unit's own movement. The two
 * methods share state only through those UnitState fields.
 */
package app.arena;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.random.RandomGenerator;

import net.minecraft.world.entity.LivingEntity;

/**
 * Resuelve el resultado de cada golpe y aplica las reacciones pendientes
 * junto con su empuje.
 */
final class AttackResolver {
    /**
     * Damping factor applied to every knockback vector before the vector is split into thirds.
     */
    static final double KNOCKBACK_DECAY = 0.95;
    static final int STUN_TICKS = 3;
    /**
     * Length of the push away from the attacker before damping. For a sidestep, the sidestep value
     * sets the length instead.
     */
    static final double KNOCKBACK_STRENGTH = 0.7;

    private final AnimationDriver state;
    /**
     * Resolves a type name to its UnitState. It is used for both target and attacker, and its
     * results are dereferenced without a null check.
     */
    private final Function<String, UnitState> lookup;

    AttackResolver(AnimationDriver state, Function<String, UnitState> lookup) {
        this.state = state;
        this.lookup = lookup;
    }

    /**
     * Uses the DEFENDER stance, which takes the normal defence path below.
     */
    AttackOutcome resolveAttack(PieceState attacker, PieceState target, int exposureDelayTicks, long now,
                                ArenaAttacks.Attack attack, RandomGenerator rng) {
        return resolveAttack(attacker, target, exposureDelayTicks, now, attack, rng, EnemyRolls.Stance.DEFENDER);
    }

    AttackOutcome resolveAttack(PieceState attacker, PieceState target, int exposureDelayTicks, long now,
                                ArenaAttacks.Attack attack, RandomGenerator rng,
                                EnemyRolls.Stance stance) {
        LivingEntity attackerEntity = attacker.getEntity();
        LivingEntity targetEntity = target.getEntity();
        boolean defendingWithShield = ArenaEquipment.hasShield(targetEntity);
        boolean targetFacingAttacker = CombatMath3.isFacing(
                targetEntity.m_20185_(), targetEntity.m_20189_(), targetEntity.m_6080_(),
                attackerEntity.m_20185_(), attackerEntity.m_20189_());
        // Both rolls are drawn on every call, always in this order, so a seeded generator replays
        // the same outcomes.
        double coverageRoll = rng.nextDouble();
        double blockRoll = rng.nextDouble();
        AttackOutcome effectiveOutcome = AttackOutcome.resolve(
                defendingWithShield, targetFacingAttacker, coverageRoll, blockRoll);
        // A HEROBRINE target without a shield takes its outcome from classify on facing and the
        // rolls, instead of from resolve.
        if (target.getProfile() == MobForm.HEROBRINE && !defendingWithShield) {
            effectiveOutcome = AttackOutcome.classify(targetFacingAttacker, coverageRoll, blockRoll);
        }
        // A BILLS target replaces whatever came before with a parry roll on facing and coverage,
        // passed through downgradeParry with blockRoll.
        if (target.getProfile() == MobForm.BILLS) {
            effectiveOutcome = AttackOutcome.downgradeParry(
                    ParryRoll.roll(targetFacingAttacker, coverageRoll), blockRoll);
        }
        UnitState targetUnit = lookup.apply(target.getTypeName());
        // Bloqueando, en furia o con el atacante aturdido, el golpe entra limpio.
        if (targetUnit.blockPower > 0 || KingWaveController.isFuryActive(targetUnit, now)
                || lookup.apply(attacker.getTypeName()).stunned) effectiveOutcome = AttackOutcome.GOLPE;
        // Dentro de su propio lock de golpe tampoco se defiende.
        if (targetUnit.hitLockUntil >= now) effectiveOutcome = AttackOutcome.GOLPE;
        // Any active effect on the target also forces a clean hit.
        if (targetUnit.hasActiveEffects()) effectiveOutcome = AttackOutcome.GOLPE;
        boolean targetAttacksBack = targetUnit.target != null;
        // An INTERCEPTAR stance or an armed attacker forces GOLPE. Only an unarmed attacker
        // against another stance can reach the backward dodge.
        if (stance != EnemyRolls.Stance.INTERCEPTAR && !lookup.apply(attacker.getTypeName()).armed) {
            // RETROCEDER convierte un golpe limpio en una esquiva hacia atras.
            if (stance == EnemyRolls.Stance.RETROCEDER && effectiveOutcome == AttackOutcome.GOLPE
                    && targetUnit.blockPower == 0 && !targetAttacksBack && ArenaAttacks.actorKind(target.getProfile()) == ArenaAttacks.ActorKind.HUMANO) {
                float dodgeSpeed = ArenaAttacks.speedOf("arena_esquiva_atras");
                // Delay and speed come from the dodge animation. The ticks of exposureDelayTicks
                // left after the delay feed timeScale.
                int delayTicks = ArenaAttacks.clampedDelay(exposureDelayTicks, dodgeSpeed);
                targetUnit.pendingAnimation = "arena_esquiva_atras";
                targetUnit.pendingGuard = null;
                targetUnit.pendingDeadline = now + delayTicks;
                targetUnit.pendingScale = ArenaAttacks.timeScale(dodgeSpeed,
                        exposureDelayTicks - delayTicks);
                // A sidestep of 0 pushes straight away from the attacker. The dodge returns
                // ESQUIVA at once and skips the reaction table.
                targetUnit.pendingPush = knockbackVector(attackerEntity, targetEntity, 0);
                return AttackOutcome.ESQUIVA;
            }
        } else {
            effectiveOutcome = AttackOutcome.GOLPE;
        }
        ArenaAttacks.Reaction reaction = ArenaAttacks.reactionFor(target.getProfile(),
                ArenaEquipment.weaponTierOf(targetEntity), effectiveOutcome.toEffect(),
                defendingWithShield, attack, targetUnit.currentStance(now));
        // A null reaction leaves the target's pending fields untouched and returns the outcome as
        // is.
        if (reaction != null) {
            float animationSpeed = ArenaAttacks.speedOf(reaction.animation());
            int delayTicks = ArenaAttacks.clampedDelay(exposureDelayTicks, animationSpeed);
            // Con un ataque propio que dura mas que el retraso, no reacciona.
            if (targetAttacksBack && targetUnit.target.ticks() > delayTicks) {
                return AttackOutcome.GOLPE;
            }
            targetUnit.pendingAnimation = reaction.animation();
            targetUnit.pendingGuard = reaction.guard();
            targetUnit.pendingDeadline = now + delayTicks;
            targetUnit.pendingScale = ArenaAttacks.timeScale(animationSpeed,
                    exposureDelayTicks - delayTicks);
            // Only fighter profiles get a push on ESQUIVA. Otherwise pendingPush keeps whatever
            // value it already held.
            if (effectiveOutcome == AttackOutcome.ESQUIVA && ArenaAttacks.isFighter(target.getProfile())) {
                targetUnit.pendingPush = knockbackVector(attackerEntity, targetEntity, reaction.sidestep());
            }
        }
        return effectiveOutcome;
    }

    /**
     * Vector de empuje tras la reaccion: con sidestep 0 se aleja del atacante;
     * si no, se desplaza de costado segun el signo de sidestep.
     */
    static MotionMath.Velocity knockbackVector(LivingEntity attacker, LivingEntity target, int sidestep) {
        // Example: a target 3 east and 4 south of the attacker gives distance 5 and a push of
        // (0.42, 0.56). Multiplying by 0.95/3 gives about (0.133, 0.177) per tick.
        double dx = target.m_20185_() - attacker.m_20185_();
        double dz = target.m_20189_() - attacker.m_20189_();
        double distance = Math.hypot(dx, dz);
        double pushX;
        double pushZ;
        if (sidestep == 0) {
            // When both entities stand on the same spot, the direction is undefined, so the push
            // falls back to -KNOCKBACK_STRENGTH along z.
            pushX = distance < 0.0001 ? 0.0 : dx / distance * KNOCKBACK_STRENGTH;
            pushZ = distance < 0.0001 ? -KNOCKBACK_STRENGTH : dz / distance * KNOCKBACK_STRENGTH;
        } else {
            // al costado del vector atacante->target
            pushX = distance < 0.0001 ? sidestep : -dz / distance * sidestep;
            // Together with pushX this is (-dz, dx) scaled to the length of sidestep, a quarter
            // turn from the attacker-to-target direction. The sign of sidestep picks the side.
            // Coincident positions push along x.
            pushZ = distance < 0.0001 ? 0.0 : dx / distance * sidestep;
        }
        // impulso amortiguado y repartido en 3 partes
        return new MotionMath.Velocity(pushX * KNOCKBACK_DECAY / 3.0, pushZ * KNOCKBACK_DECAY / 3.0);
    }

    /**
     * Dispara la reaccion pendiente al vencer su plazo y aplica el empuje
     * restante y el movimiento propio de la unidad.
     */
    void applyPending(PieceState unit, UnitState unitState, long now,
                      BiConsumer<LivingEntity, MotionMath.Velocity> motion) {
        // The reaction fires on the first call at or past the deadline. Clearing pendingAnimation
        // afterwards stops it from replaying.
        if (unitState.pendingAnimation != null && now >= unitState.pendingDeadline) {
            state.playScaled(unit.getEntity(), unitState.pendingAnimation, unitState.pendingScale);
            // el empuje se reparte en 3 ticks
            if (unitState.pendingPush.isMoving()) unitState.pendingTicks = 3;
            // A guard carried by the reaction becomes the unit's stance, starting now.
            if (unitState.pendingGuard != null) unitState.setStance(unitState.pendingGuard, now);
            unitState.pendingAnimation = null;
            unitState.pendingGuard = null;
        }
        // Each of the three ticks applies the same full pendingPush, which is why knockbackVector
        // divides by three. The push is reset to ZERO after the last tick.
        if (unitState.pendingTicks > 0) {
            unitState.pendingTicks--;
            motion.accept(unit.getEntity(), unitState.pendingPush);
            if (unitState.pendingTicks == 0) unitState.pendingPush = MotionMath.Velocity.ZERO;
        }
        // The unit's own movement is applied on every call, after any push and independent of it.
        MotionMath.Velocity position = unitState.nextMovement();
        if (position.isMoving()) motion.accept(unit.getEntity(), position);
    }
}
