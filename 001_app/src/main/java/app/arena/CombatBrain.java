/*
 * Handles three fighter events: a feint that may make a free human target play a parry, the damage
 * of a landed hit turned into knockback and a possible stun, and the mutual push of two colliding
 * units. Each method reads and changes the mutable UnitState of the other party, looked up by type
 * name through the injected function. Animations go through the AnimationDriver, every roll uses
 * the shared RandomGenerator, and only feints are written to the FightLog.
 */
package app.arena;

import java.util.function.Function;
import java.util.random.RandomGenerator;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Eventos de pelea: amagar, aplicar el golpe y empujar. */
final class CombatBrain {

    private static final Logger LOG =
            LoggerFactory.getLogger("panetonlive_arena/combate");

    private final AnimationDriver state;
    /**
     * Maps a fighter's type name to its mutable UnitState; feint and applyHit use it to reach the
     * other party's state.
     */
    private final Function<String, UnitState> fighters;
    private final RandomGenerator random;
    private final FightLog events;

    CombatBrain(AnimationDriver state,
            Function<String, UnitState> fighters,
            RandomGenerator random,
            FightLog events) {
        this.state = state;
        this.fighters = fighters;
        this.random = random;
        this.events = events;
    }

    /**
     * Returns true only when the feint happens. Nothing is changed unless all three checks pass
     * (no cooldown or feint already running, a level-less human actor, a successful special roll).
     * Setting feinting makes any later call fail while the flag stays set.
     */
    boolean feint(PieceState actor, UnitState actorUnit,
            PieceState target, long tick) {
        if (actorUnit.attackCooldown > 0 || actorUnit.feinting) {
            return false;
        }
        // Solo amagan los humanos sin nivel.
        if (actor.hasLevel()
                || ArenaAttacks.actorKind(actor.getProfile())
                != ArenaAttacks.ActorKind.HUMANO) {
            return false;
        }
        if (!CombatRules.rollSpecial(EnemyRolls.tacticFor(actor.getTypeName()), random)) {
            return false;
        }
        state.playActionAnimation(actor.getEntity(), actor.getProfile());
        actorUnit.feinting = true;
        // Prepara el daño del golpe que sigue al amago.
        actorUnit.score = CombatRules.rollDamage(random);
        // Makes sure a combo follows: a length of 0 becomes 1, while 3 stays 3.
        actorUnit.comboLength = Math.max(actorUnit.comboLength, 1);
        UnitState targetState = fighters.apply(target.getTypeName());
        LivingEntity targetLiving = target.getEntity();
        // Si el objetivo está libre y es humano, puede creerse el amago y
        // reaccionar con una parada.
        boolean believed = false;
        // The target falls for it only with no current target, no block power, a human profile and
        // a successful kick roll.
        if (targetState.target == null && targetState.blockPower == 0
                && ArenaAttacks.actorKind(target.getProfile()) == ArenaAttacks.ActorKind.HUMANO
                && CombatRules.rollKick(random)) {
            believed = true;
            // El ataque que el amago amenaza, desde la guardia derecha alta.
            LivingEntity actorLiving = actor.getEntity();
            // Builds the attack the feint pretends to throw, using the actor's weapon tier and
            // shield from the high right guard with a last argument of 0, so the parry matches the
            // threat.
            ArenaAttacks.Attack attack = ArenaAttacks.guardAttack(actor.getProfile(),
                    ArenaEquipment.weaponTierOf(actorLiving),
                    ArenaEquipment.hasShield(actorLiving),
                    ArenaAttacks.GuardPosition.DERECHA_ALTA, 0);
            ArenaAttacks.Reaction reaction = ArenaAttacks.reactionFor(
                    target.getProfile(), ArenaEquipment.weaponTierOf(targetLiving),
                    ArenaAttacks.ResponseKind.PARRY, ArenaEquipment.hasShield(targetLiving), attack,
                    targetState.currentStance(tick));
            // reactionFor may return null, in which case a null animation is passed at scale 1.0.
            state.playScaled(targetLiving,
                    reaction == null ? null : reaction.animation(), 1.0f);
            // The belief lasts 16 ticks; a feint at tick 200 sets believeUntil to 216.
            targetState.believeUntil = tick + 16;
        }
        LOG.info("[cerebro] {} amaga a {}{}", actor.getType().label(),
                target.getType().label(), believed ? " y se lo cree" : "");
        // Logged whether or not the target believed it, with the outcome in the se_lo_cree field.
        events.event(tick, "amago", actor, target, "se_lo_cree", believed);
        return true;
    }

    void applyHit(PieceState entry,
            CombatRules.MoveSpec spec,
            double pushX,
            double pushZ) {
        if (!entry.isEntityAlive()) {
            return;
        }
        UnitState unit = fighters.apply(entry.getTypeName());
        // A blocking unit takes nothing, unless it is disarmed.
        if (unit.blockPower > 0 && !unit.disarmed) {
            return;
        }
        double daño = CombatRules.difficultyDamage(spec, entry.hasLevel(), entry.getProfile());
        if (daño > 0) {
            // Knockback grows with damage: a push of (1, 0) with damage 0.8 gives velocity (0.8,
            // 0) for 6 ticks, and since 0.8 >= 0.5 the extra reaction also plays.
            unit.setKnockVelocity(new MotionMath.Velocity(pushX * daño, pushZ * daño), 6);
            // Reacción visible solo con golpes fuertes.
            if (daño >= 0.5) {
                state.playExtra(entry.getEntity(), entry.getProfile());
            }
        }
        // Un golpe con demora aturde a los que no tienen nivel.
        if (spec.delay() > 0 && !entry.hasLevel()
                && unit.startCooldown(spec.delay())) {
            unit.disarmed = true;
            unit.target = null;
            state.sendPair(entry.getEntity(), unit.blockPower);
        }
    }

    void pushBack(UnitState unit,
            UnitState other,
            double nx,
            double nz,
            boolean isCharge) {
        // Both units move in the same (nx, nz) direction: for a charge along (1, 0) this unit gets
        // (0.85, 0) for 6 ticks and the other (0.3, 0) for 4 ticks.
        double fuerza = isCharge ? 0.85 : 0.6;
        unit.setKnockVelocity(new MotionMath.Velocity(nx * fuerza, nz * fuerza), 6);
        other.setKnockVelocity(new MotionMath.Velocity(nx * 0.3, nz * 0.3), 4);
    }
}
