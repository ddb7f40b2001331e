package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Mira asistida: busca la entidad visible y al alcance cuyo rumbo queda mas
 * cerca de la direccion en que apunta el jugador.
 */
public final class EntityTargeting {
    /** Angulo maximo, en grados, para enemigos. */
    static final double DEFAULT_ANGLE = 70.0;
    /** Angulo maximo, en grados, para cualquier criatura. */
    static final double WIDE_ANGLE = 80.0;
    /** Alcance extra, en bloques, para cualquier criatura. */
    static final double PLAYER_MARGIN = 0.5;

    private EntityTargeting() {
    }

    /**
     * Igual que la version con angulo, usando {@link #DEFAULT_ANGLE}.
     */
    public static int bestIndex(List<double[]> offsets, double dirX, double dirZ, double maxDistance) {
        return bestIndex(offsets, dirX, dirZ, maxDistance, DEFAULT_ANGLE);
    }

    /**
     * Indice del candidato cuyo rumbo forma el menor angulo con la direccion
     * {dirX, dirZ}, entre los que estan a no mas de {@code maxDistance}. Cada
     * candidato es {dx, dz, distancia}. Devuelve -1 si la direccion es nula o
     * ninguno queda dentro de {@code maxAngleDegrees}.
     */
    public static int bestIndex(List<double[]> offsets, double dirX, double dirZ, double maxDistance,
                                double maxAngleDegrees) {
        double directionLength = Math.hypot(dirX, dirZ);
        // A zero direction gives no angle to compare against, so nothing is chosen.
        if (directionLength < 1.0E-6) {
            return -1;
        }

        int best = -1;
        // Starting at the limit means no candidate past maxAngleDegrees can win. With <= below, a
        // tie goes to the later index.
        double bestScore = maxAngleDegrees;
        for (int i = 0; i < offsets.size(); i++) {
            double[] target = offsets.get(i);
            // Fuera de alcance.
            if (target[2] > maxDistance) {
                continue;
            }
            double targetLength = Math.hypot(target[0], target[1]);
            // Un blanco pegado al jugador cuenta como de frente.
            double angle = (targetLength < 0.3)
                    ? 0.0
                    : Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0,
                            (target[0] * dirX + target[1] * dirZ) / (targetLength * directionLength)))));
            if (angle <= bestScore) {
                best = i;
                bestScore = angle;
            }
        }
        return best;
    }

    /** El enemigo (o el mob que apunta al jugador) mas cercano a la direccion, o null. */
    static Entity findEnemy(LocalPlayer player, Vec3 direction) {
        return findTarget(player, direction,
                entity -> entity instanceof Enemy
                        || (entity instanceof Mob mob && mob.m_5448_() == player),
                DEFAULT_ANGLE, 0.0);
    }

    /** La criatura viva mas cercana a la direccion, o null: no cuentan jugadores,
     * soportes de armadura ni las mascotas del propio jugador. */
    static Entity findHostileMob(LocalPlayer player, Vec3 direction) {
        return findTarget(player, direction,
                entity -> entity instanceof LivingEntity
                        && !(entity instanceof Player)
                        && !(entity instanceof ArmorStand)
                        && !(entity instanceof TamableAnimal animal
                                && player.m_20148_().equals(animal.m_21805_())),
                WIDE_ANGLE, PLAYER_MARGIN);
    }

    /**
     * Entre las entidades vivas, seleccionables y a la vista que acepta
     * {@code accept}, dentro del alcance del jugador mas {@code playerMargin},
     * la de rumbo mas cercano a {@code direction} hasta {@code maxAngleDegrees}.
     */
    private static Entity findTarget(LocalPlayer source, Vec3 direction, Predicate<Entity> accept,
            double maxAngleDegrees, double playerMargin) {
        // The search box reaches one block beyond reach, while bestIndex cuts off at reach - 0.1.
        // The list may therefore hold entities that are never chosen.
        double reach = source.getEntityReach() + playerMargin;
        Vec3 eye = source.m_146892_();
        // direction is a point in the world, not a vector; the heading runs from the player to
        // that point.
        double dirX = direction.f_82479_ - source.m_20185_();
        double dirZ = direction.f_82481_ - source.m_20189_();
        if (Math.hypot(dirX, dirZ) < 0.8) {
            // Direccion casi encima del jugador: usar hacia donde mira.
            Vec3 look = source.m_20154_();
            dirX = look.f_82479_;
            dirZ = look.f_82481_;
        }

        List<Entity> candidates = source.m_9236_().m_6249_(source, new AABB(eye, eye).m_82400_(reach + 1.0),
                entity -> entity.m_6084_() && !entity.m_5833_() && entity.m_6087_() && accept.test(entity));
        List<double[]> offsets = new ArrayList<>();
        List<Entity> survivors = new ArrayList<>();
        for (Entity candidate : candidates) {
            // Entities failing m_142582_ are left out of both lists.
            if (!source.m_142582_(candidate)) {
                continue;
            }
            // Punto mas cercano del blanco al ojo: el alcance mide hasta ahi.
            AABB box = candidate.m_20191_();
            // Clamping the eye to the box gives the box's nearest point. With the eye inside the
            // box the distance is 0.
            double closestX = Math.max(box.f_82288_, Math.min(eye.f_82479_, box.f_82291_));
            double closestY = Math.max(box.f_82289_, Math.min(eye.f_82480_, box.f_82292_));
            double closestZ = Math.max(box.f_82290_, Math.min(eye.f_82481_, box.f_82293_));
            // The angle uses the entity's position, and the distance uses the nearest box point.
            // offsets and survivors grow together, so an index into one picks from the other.
            offsets.add(new double[] {
                    candidate.m_20185_() - source.m_20185_(),
                    candidate.m_20189_() - source.m_20189_(),
                    eye.m_82554_(new Vec3(closestX, closestY, closestZ))
            });
            survivors.add(candidate);
        }

        int best = bestIndex(offsets, dirX, dirZ, reach - 0.1, maxAngleDegrees);
        return best < 0 ? null : survivors.get(best);
    }
}
