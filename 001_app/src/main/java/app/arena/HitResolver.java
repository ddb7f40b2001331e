package app.arena;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Resuelve el empuje de los golpes sobre las piezas: lo anota en el estado de cada una y lo aplica
 * paso a paso hasta que choca con algo.
 */
final class HitResolver {

    private final Function<String, UnitState> lookup;
    private final Function<PieceState, List<DuelRules.Fighter>> hintFinder;
    private final Predicate<AABB> boxTest;
    private final BiFunction<Double, Double, double[]> offsetFn;

    HitResolver(Function<String, UnitState> lookup,
                Function<PieceState, List<DuelRules.Fighter>> hintFinder,
                Predicate<AABB> boxTest,
                BiFunction<Double, Double, double[]> offsetFn) {
        this.lookup = lookup;
        this.hintFinder = hintFinder;
        this.boxTest = boxTest;
        this.offsetFn = offsetFn;
    }

    /**
     * Anota el empuje de un golpe del jugador, en direccion del jugador a la pieza y con la fuerza
     * que dan su rol, el perfil de la pieza, su armadura y los rivales; si la pieza aun no tiene
     * elevacion, se la fija.
     */
    void applyHit(PlayerPosition player, PieceState xiph, int unitIndex) {
        LivingEntity combatant = xiph.getEntity();
        double outX = combatant.m_20185_() - player.getX();
        double outZ = combatant.m_20189_() - player.getZ();
        double dist = Math.hypot(outX, outZ);
        // A player almost on top of the piece gives no direction, so the hit is dropped before
        // anything is recorded.
        if (dist < 0.001) return;

        List<DuelRules.Fighter> hostiles = hintFinder.apply(xiph);
        DuelRules.Fighter attacker = null;
        for (DuelRules.Fighter candidate : hostiles) {
            // With several matches the last one wins. With none, enemies is 0.
            if (candidate.id().equals(xiph.getTypeName())) attacker = candidate;
        }
        int enemies = attacker == null ? 0 : DuelRules.countRivals(attacker, hostiles);
        double factor = WaveFactors.scaleFor(xiph.hasLevel(), enemies);
        int armor = ArenaEquipment.countArmorPieces(combatant);
        double shove = CombatMath2.pairChance(player.getRole(), xiph.getProfile(), armor, unitIndex, factor);

        // The direction is normalised and then scaled. For example, offset (3, 4) with shove 2
        // gives (1.2, 1.6).
        addEffect(xiph.getTypeName(), new MotionMath.Velocity(outX / dist * shove, outZ / dist * shove),
                KnockbackMath.MoveKind.GOLPE);
        // Lift is set only when it is exactly 0.0, so later hits never change an existing lift.
        if (xiph.getLift() == 0.0) {
            xiph.setLift(ArenaMath3.liftTo(0.0, CombatMath2.finalChance(xiph.getProfile(), unitIndex, factor)));
        }
    }

    /**
     * Suma un empuje al estado de la pieza: un golpe se mezcla con la velocidad que lleva y
     * cualquier otro empuje se le suma.
     */
    void addEffect(String name, MotionMath.Velocity delta, KnockbackMath.MoveKind kind) {
        UnitState state = lookup.apply(name);
        // action is chosen from the old hitTicks, so this must run before hitTicks is updated.
        state.action = KnockbackMath.moveKindFor(state.action, kind, state.hitTicks);
        state.moveType = kind == KnockbackMath.MoveKind.GOLPE
                ? KnockbackMath.blendVelocity(state.moveType, delta)
                : KnockbackMath.addVelocity(state.moveType, delta);
        state.hitTicks = KnockbackMath.effectiveTicks(state.hitTicks, kind);
    }

    boolean resolveHit(PieceState xiph, UnitState state) {
        // A state that is neither alive nor moving is left untouched.
        if (!state.isAlive() && !state.moveType.isMoving()) return false;

        LivingEntity combatant = xiph.getEntity();
        boolean onSolid = combatant.m_20096_()
                || SpawnSafety.countGroundContacts((ServerLevel) combatant.m_9236_(), combatant.m_20191_()) > 0;

        KnockbackMath.GroundState groundState = KnockbackMath.groundedState(state.hitTicks, onSolid);
        boolean slammed = false;

        if (state.moveType.isMoving()) {
            // Avanza la caja por pasos hasta el primero que choca; si no recorre todo, se detiene.
            final double moveX = state.moveType.x();
            // The velocity is two-dimensional, and its y holds the world Z movement.
            final double moveZ = state.moveType.z();
            final AABB playBox = combatant.m_20191_();
            double alpha = ArenaMath.firstPassingStep(state.moveType.length(),
                    s -> boxTest.test(playBox.m_82386_(moveX * s, 0.0, moveZ * s)),
                    ArenaMath.withinHalfPlane(moveX, moveZ,
                            offsetFn.apply(combatant.m_20185_(), combatant.m_20189_())));
            // With alpha 0 the piece stays in place.
            if (alpha > 0.0) {
                combatant.m_6478_(MoverType.SELF, new Vec3(moveX * alpha, 0.0, moveZ * alpha));
            }
            // Any step short of the full move counts as a slam, and the velocity is then zeroed
            // instead of damped.
            slammed = alpha < 1.0;
        }
        state.moveType = slammed ? MotionMath.Velocity.ZERO : KnockbackMath.dampVelocity(state.moveType, onSolid);
        state.hitTicks = groundState.ticks();
        // The action resets only once the piece has stopped on solid ground.
        if (!state.moveType.isMoving() && onSolid) state.resetAction();

        boolean nowGrounded = groundState.grounded();

        // A grounded piece still returns false while both holds for its level and a pending hit.
        if (nowGrounded && WaveFactors.both(xiph.hasLevel(), state.action == KnockbackMath.MoveKind.GOLPE)) {
            return false;
        }

        return nowGrounded;
    }

    /** Si el estado sigue vivo y su accion es un golpe. */
    boolean isHitPending(UnitState state) {
        return state.isAlive() && state.action == KnockbackMath.MoveKind.GOLPE;
    }
}
