/*
 * Queues a strike for MUTANTE units as a route of footprints stored on their UnitState. Each
 * resolveHits call then advances the queued route of each living unit by one point and damages
 * fightable units whose bounds the point's hitbox touches. queueMutantStrike writes setup.armor
 * and resolveHits reads and clears it, both through the UnitState that lookup returns for a unit's
 * type name. Who may be hit follows DuelRules.canFight under the mode classified from entries.
 */
package app.arena;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.random.RandomGenerator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

final class HitResolver2 {
    /**
     * Holds the route, the damage scale from computeBaseDamage and the unit's reach, which later
     * goes to computeDamageWithOffset as its third argument.
     */
    record HitInfo(TrackedRoute shape, float scale, double ticks) {
    }

    private final CombatAbilities applyMutantStrike;
    private final ParticleEffects eventLog;
    private final EntitySoundPlayer tracker;
    private final RandomGenerator random;
    private final Function<String, UnitState> lookup;
    private final Predicate<String> filter;

    HitResolver2(CombatAbilities applyMutantStrike, ParticleEffects eventLog, EntitySoundPlayer tracker,
                 RandomGenerator random, Function<String, UnitState> lookup, Predicate<String> filter) {
        this.applyMutantStrike = applyMutantStrike;
        this.eventLog = eventLog;
        this.tracker = tracker;
        this.random = random;
        this.lookup = lookup;
        this.filter = filter;
    }

    void queueMutantStrike(PieceState unit, UnitState setup, PieceState target, boolean applyOnHit) {
        if (unit.getProfile() != MobForm.MUTANTE) {
            return;
        }
        LivingEntity entity = unit.getEntity();
        LivingEntity targetEntity = target.getEntity();
        double[] facing = TrackedRoute.unitDirection(targetEntity.m_20185_() - entity.m_20185_(),
            targetEntity.m_20189_() - entity.m_20189_(), entity.m_146908_());

        List<Footprint> route = FootholdFinder.findFootholds(entity, facing[0], facing[1]);
        // Without footholds nothing is queued and no knock cue plays.
        if (route == null) {
            return;
        }

        float scale = CombatMath.computeBaseDamage(ArenaEquipment.weaponTierOf(entity), unit.getProfile());
        // Overwrites any strike already pending for this unit.
        setup.armor = new HitInfo(
            new TrackedRoute(unit.getTypeName(), route, applyOnHit ? List.of(target.getTypeName()) : List.of()),
            scale,
            unit.getReach());
        tracker.playKnockCue(entity);
    }

    void resolveHits(List<PieceState> units, List<DuelRules.Fighter> entries) {
        DuelRules.DuelMode mode = null;
        Map<String, DuelRules.Fighter> byId = null;

        for (PieceState unit : units) {
            if (!unit.isEntityAlive()) {
                continue;
            }

            UnitState setup = this.lookup.apply(unit.getTypeName());
            HitInfo info = setup.armor;
            if (info == null) {
                continue;
            }

            // The point is taken before the hasNext check, so the final point is still resolved on
            // the call that clears armor.
            Footprint step = info.shape().nextPoint();
            if (!info.shape().hasNext()) {
                setup.armor = null;
            }
            if (step == null) {
                continue;
            }

            // The mode and the id map are built once per call, and only when some unit has a point
            // to resolve.
            if (mode == null) {
                mode = DuelRules.classify(entries);
                byId = new HashMap<>();
                for (DuelRules.Fighter entry : entries) {
                    byId.put(entry.id(), entry);
                }
            }

            if (step.hollow()) {
                this.eventLog.spawnBlockDebris(step.originX(), step.originY(), step.originZ(), this.applyMutantStrike.isCrowded());
            }

            // The hitbox gets a fresh random value for each step.
            TrackedRoute.Hitbox hitbox = TrackedRoute.hitboxOf(step, this.random.nextDouble());
            DuelRules.Fighter owner = byId.get(unit.getTypeName());

            for (PieceState candidate : units) {
                if (candidate == unit || !candidate.isEntityAlive()) {
                    continue;
                }
                // canFight returns false when either unit has no entry in entries, so such a unit
                // neither hits nor is hit.
                if (!DuelRules.canFight(owner, byId.get(candidate.getTypeName()), mode)) {
                    continue;
                }

                AABB bounds = candidate.getEntity().m_20191_();
                if (!hitbox.intersects(bounds.f_82288_, bounds.f_82289_, bounds.f_82290_, bounds.f_82291_, bounds.f_82292_, bounds.f_82293_)) {
                    continue;
                }

                // Damage applies only when addId accepts the candidate's type name. The loop stops
                // once the attacker is no longer alive afterward.
                if (info.shape().addId(candidate.getTypeName())) {
                    float damage = CombatAbilities.computeDamageWithOffset(candidate, info.scale(), info.ticks());
                    this.applyMutantStrike.applyHit(PlayerPosition.fromPlayer(unit), candidate, damage, this.filter.test(candidate.getTypeName()), true);
                    if (!unit.isEntityAlive()) {
                        break;
                    }
                }
            }
        }
    }
}
