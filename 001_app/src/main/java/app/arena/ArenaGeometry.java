/*
 * Works out how wide an arena actor is and how far a hit pushes its target sideways.
 * knockbackVector takes a width such as the one from entityWidth and returns a capped push along
 * the attacker-to-target line.
 */
package app.arena;

public final class ArenaGeometry {
    private ArenaGeometry() {}

    static final double MAX_KNOCKBACK = 1.2;
    static final double HITBOX_MARGIN = 0.1;

    public static double entityWidth(MobForm kind, boolean big) {
        if (kind == null) return 0.0;
        return switch (kind) {
            case WARDEN -> 1.9;
            case MUTANTE -> 2.2;
            case ENDERMAN -> big ? 1.8 : 1.1;
            case HEROBRINE, BILLS -> 0.95;
            case GOLEM -> 1.9;
            default -> ArenaAttacks.actorKind(kind) == ArenaAttacks.ActorKind.HUMANO
                ? (big ? 1.55 : 0.85) : 0.0;
        };
    }

    /**
     * Reach is hitDamage plus half the width minus HITBOX_MARGIN; only the distance beyond that
     * reach pushes, capped at MAX_KNOCKBACK. Example: attacker at (0,0), target at (2,0), width
     * 1.0, damage 1.0 gives reach 1.4, overlap 0.6 and a result of (0.6, 0). At distance 1.0 the
     * overlap is -0.4, so the result is ZERO.
     */
    public static MotionMath.Velocity knockbackVector(double attackerX, double attackerZ,
                                                      double targetX, double targetZ,
                                                      double targetWidth, double hitDamage) {
        if (hitDamage <= 0.0) return MotionMath.Velocity.ZERO;
        double dx = targetX - attackerX;
        double dz = targetZ - attackerZ;
        double distance = Math.hypot(dx, dz);
        double overlap = distance - (hitDamage + targetWidth / 2.0 - HITBOX_MARGIN);
        if (distance < 1.0E-4 || overlap <= 0.0) return MotionMath.Velocity.ZERO;
        double push = Math.min(MAX_KNOCKBACK, overlap);
        return new MotionMath.Velocity(dx / distance * push, dz / distance * push);
    }
}
