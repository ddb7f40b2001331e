// Stand-in for the host's net.minecraft.world.entity.projectile.ProjectileUtil: only what the mods call.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Finds the entity a line of sight or a flight path runs into. */
public final class ProjectileUtil {
    /** How much a box is grown when testing a flight path against it. */
    private static final double PATH_MARGIN = 0.3;

    private ProjectileUtil() {
    }

    /**
     * The nearest entity (from shooter's level, inside box, accepted by filter) whose box the segment
     * from start to end crosses, no farther than maxDistanceSqr (squared); an entity whose box holds
     * start is hit at start.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            // Boxes are not grown by the entity's pick radius here, and an entity on the shooter's
            // own vehicle counts like any other. The game does both.
            AABB bounds = entity.m_20191_();
            Vec3 at = bounds.m_82390_(start) ? start : clip(bounds, start, end);
            if (at == null) continue;
            double dist = start.m_82557_(at);
            if (best == null ? dist <= bestDist : dist < bestDist) {
                best = entity;
                bestAt = at;
                bestDist = dist;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    /** The nearest entity (other than projectile, inside box, accepted by filter) that the path from start to end runs into. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 start, Vec3 end, AABB box,
            Predicate<Entity> filter) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity entity : level.m_6249_(projectile, box, filter)) {
            AABB bounds = entity.m_20191_().m_82400_(PATH_MARGIN);
            Vec3 at = bounds.m_82390_(start) ? start : clip(bounds, start, end);
            if (at != null) {
                double dist = start.m_82557_(at);
                if (dist < bestDist) {
                    best = entity;
                    bestAt = at;
                    bestDist = dist;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    /** Where the segment from start to end first enters the box, or null when it misses. */
    static Vec3 clip(AABB box, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] delta = {end.f_82479_ - from[0], end.f_82480_ - from[1], end.f_82481_ - from[2]};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        return new Vec3(from[0] + delta[0] * enter, from[1] + delta[1] * enter, from[2] + delta[2] * enter);
    }
}
