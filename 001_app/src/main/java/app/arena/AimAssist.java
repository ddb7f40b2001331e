package app.arena;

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
 * Elige el objetivo de la mira asistida: la entidad visible y al alcance cuya
 * dirección horizontal se aparta menos de la dirección buscada.
 */
public final class AimAssist {

    /** Cono de búsqueda de enemigos, en grados. */
    static final double MAX_ANGLE = 70.0;
    /** Cono más ancho para cualquier ser vivo, en grados. */
    static final double MAX_ANGLE_WIDE = 80.0;
    /** Alcance extra con el cono ancho. */
    static final double EXTRA_REACH = 0.5;

    private AimAssist() {}

    /** Como {@link #findBestIndexWithin} con el cono de {@link #MAX_ANGLE}. */
    public static int findBestIndex(List<double[]> deltas, double lookX, double lookZ, double distance) {
        return findBestIndexWithin(deltas, lookX, lookZ, distance, MAX_ANGLE);
    }

    /**
     * Cada candidato llega como {dx, dz, distancia}; se ignoran los que pasan de
     * {@code distance}. Devuelve el índice del de menor ángulo con (lookX, lookZ)
     * dentro de {@code maxAngle}, o -1 si no hay ninguno.
     */
    public static int findBestIndexWithin(List<double[]> deltas, double lookX, double lookZ,
                                          double distance, double maxAngle) {
        double lookLength = Math.hypot(lookX, lookZ);
        // A look vector with no horizontal length has no direction, so there is no target.
        if (lookLength < 1e-6) {
            return -1;
        }

        int best = -1;
        // Starting at maxAngle keeps only candidates inside the cone. With <=, a tie goes to the
        // later index.
        double bestAngle = maxAngle; // el mejor debe estar dentro del cono
        for (int i = 0; i < deltas.size(); i++) {
            double[] delta = deltas.get(i);
            // delta[2] is the distance from the eye to the candidate's box, not the horizontal
            // distance.
            if (delta[2] > distance) continue;

            double deltaLength = Math.hypot(delta[0], delta[1]);
            // Muy cerca cuenta como de frente.
            double angle = deltaLength < 0.3 ? 0.0 : Math.toDegrees(Math.acos(
                    Math.max(-1.0, Math.min(1.0, (delta[0] * lookX + delta[1] * lookZ) / (deltaLength * lookLength)))));
            if (angle <= bestAngle) {
                best = i;
                bestAngle = angle;
            }
        }
        return best;
    }

    /** Enemigos: Enemy + mobs que tienen al jugador de objetivo. */
    static Entity findAimTarget(LocalPlayer player, Vec3 aimPoint) {
        // A mob that targets this player qualifies even if it is not an Enemy.
        return findTarget(player, aimPoint, t ->
                t instanceof Enemy
                        || (t instanceof Mob mob && mob.m_5448_() == player),
                MAX_ANGLE, 0.0);
    }

    /** Cualquier ser vivo salvo jugadores, soportes de armadura y animales domados por el propio jugador. */
    static Entity findLivingTarget(LocalPlayer player, Vec3 aimPoint) {
        return findTarget(player, aimPoint, t ->
                t instanceof LivingEntity
                        && !(t instanceof Player)
                        && !(t instanceof ArmorStand)
                        && !(t instanceof TamableAnimal tame
                        && player.m_20148_().equals(tame.m_21805_())),
                MAX_ANGLE_WIDE, EXTRA_REACH);
    }

    private static Entity findTarget(LocalPlayer player, Vec3 aimPoint,
                                     Predicate<Entity> qualifies,
                                     double maxAngle, double extraReach) {
        double reach = player.getEntityReach() + extraReach;
        Vec3 eye = player.m_146892_();
        // Dirección horizontal hacia el punto apuntado; si cae casi a los pies, la de la mirada.
        double dirX = aimPoint.f_82479_ - player.m_20185_();
        double dirZ = aimPoint.f_82481_ - player.m_20189_();
        // An aim point less than 0.8 blocks from the feet gives an unstable direction, so the look
        // vector is used instead.
        if (Math.hypot(dirX, dirZ) < 0.8) {
            Vec3 look = player.m_20154_();
            dirX = look.f_82479_;
            dirZ = look.f_82481_;
        }

        // The search box is reach+1 because distance is measured to the candidate's box edge,
        // which can be closer than its centre.
        List<Entity> candidates = player.m_9236_().m_6249_(player,
                new AABB(eye, eye).m_82400_(reach + 1.0),
                t -> t.m_6084_() && !t.m_5833_() && t.m_6087_() && qualifies.test(t));

        List<double[]> deltas = new ArrayList<>();
        List<Entity> order = new ArrayList<>();
        for (Entity t : candidates) {
            if (!player.m_142582_(t)) continue; // sin línea de vista
            // Distancia del ojo al punto más cercano de la caja del candidato.
            AABB box = t.m_20191_();
            // Clamping the eye into the box gives the box's nearest point. An eye inside the box
            // gives distance 0.
            double cx = Math.max(box.f_82288_, Math.min(eye.f_82479_, box.f_82291_));
            double cy = Math.max(box.f_82289_, Math.min(eye.f_82480_, box.f_82292_));
            double cz = Math.max(box.f_82290_, Math.min(eye.f_82481_, box.f_82293_));
            double lineDist = eye.m_82554_(new Vec3(cx, cy, cz));
            // dx and dz are measured from the player's position, but the distance is measured from
            // the eye.
            deltas.add(new double[]{ t.m_20185_() - player.m_20185_(), t.m_20189_() - player.m_20189_(), lineDist });
            order.add(t);
        }
        // The 0.1 margin keeps targets slightly inside the reach.
        int i = findBestIndexWithin(deltas, dirX, dirZ, reach - 0.1, maxAngle);
        return i < 0 ? null : order.get(i);
    }
}
