package app.arena;

/**
 * Helpers for statue combat decisions. They hold no state and read no game objects.
 */
public final class CombatMath3 {
    private CombatMath3() {
        super();
    }

    /** Distance below which a faced target counts as engaged. */
    public static final double ENGAGE_RANGE = 0.25;
    /** Minimum dot between the statue's gaze and the target bearing to count as facing. */
    public static final double AIM_THRESHOLD = 0.18;
    public static final double ARC_OFFSET = 0.22;
    public static final double LIFT_FACTOR = 0.6;
    public static final int SHORT_DELAY = 10;
    public static final int DEFAULT_DELAY = 40;
    public static final int MAX_DELAY = 20;
    public static final int MIN_ALERT_TIME = 40;
    public static final double LOW_HEALTH_FRACTION = 0.5;
    public static final int COVER_DELAY = 8;
    public static final double DRAG = 0.66;
    public static final double OFFSET = 0.2;

    /** A statue's behavioural mode. */
    public enum State {
        LIBRE,
        ATACANDO,
        CUBIERTO
    }

    /**
     * True when the statue's gaze is aimed at the target position.
     *
     * @param statueX x position of the statue
     * @param statueZ z position of the statue
     * @param yawDegrees yaw of the statue, in degrees (Minecraft convention)
     * @param targetX x position of the gaze target
     * @param targetZ z position of the gaze target
     * @return true when the bearing falls within the aim threshold
     */
    public static boolean isFacing(double statueX, double statueZ, float yawDegrees, double targetX, double targetZ) {
        double dx = targetX - statueX;
        double dz = targetZ - statueZ;
        // The 0.001 floor avoids dividing by zero. When the target sits on the statue, dx and dz
        // are 0, the dot is 0, and the target never counts as faced.
        double length = Math.max(0.001, Math.hypot(dx, dz));
        // For yaw 0 the gaze vector is (0, 1), pointing to +z; for yaw 90 it is (-1, 0). A target
        // straight ahead gives a dot of 1.0.
        double dotProduct = (-Math.sin(Math.toRadians((double) yawDegrees)) * (dx / length))
                + (Math.cos(Math.toRadians((double) yawDegrees)) * (dz / length));
        // The comparison is strict. 0.18 accepts bearings within about 80 degrees either side of
        // the gaze. The literal has the value of AIM_THRESHOLD, which is not read here.
        return dotProduct > 0.18;
    }

    /**
     * True when a target is both facing and within the engagement range.
     *
     * @param hasTarget true when a target position exists
     * @param facing whether the statue is facing the target
     * @param distance distance to the target
     * @return true when the statue should engage
     */
    public static boolean isEngaged(boolean hasTarget, boolean facing, double distance) {
        // The comparison is strict: a target exactly 0.25 away is not engaged.
        return hasTarget && facing && distance < 0.25;
    }

    public static boolean isLowHealth(double healthFraction) {
        // Exactly half health does not count as low.
        return healthFraction < 0.5;
    }

    /**
     * The statue is engaged when a target is near, otherwise in cover while cooling,
     * otherwise free.
     *
     * @param engaged whether the statue is calling out an attack
     * @param coverTicks remaining cover cooldown ticks
     * @return the resolved behavioural state
     */
    public static State resolveState(boolean engaged, int coverTicks) {
        // Engagement wins over cover, even with cover ticks left.
        if (engaged) {
            return State.ATACANDO;
        }
        return coverTicks > 0 ? State.CUBIERTO : State.LIBRE;
    }

    /**
     * Free means the state is LIBRE and no alert cooldown is running.
     *
     * @param state current behavioural state
     * @param alertTicks ticks of alert cooldown remaining
     * @return true when the statue may start a new attack call
     */
    public static boolean isFree(State state, int alertTicks) {
        return state == State.LIBRE && alertTicks <= 0;
    }

    public record Response(int ticks, boolean covered) {
    }

    /** Caps the ticks at 8 while in cover; raises them to at least 8 when free. */
    public static Response respond(State state, int ticks, int alertTicks) {
        if (state == State.CUBIERTO) {
            return new Response(Math.min(ticks, 8), false);
        }
        if (isFree(state, alertTicks)) {
            return new Response(Math.max(ticks, 8), true);
        }
        // Any other case (attacking, or LIBRE with alert ticks left) passes ticks through
        // unchanged. covered is true only in the free case.
        return new Response(ticks, false);
    }

    /**
     * Compute a point just in front of the statue toward the target, lifted above
     * the statue.
     *
     * @param statueX x position of the statue
     * @param statueEyeY y position of the statue
     * @param statueZ z position of the statue
     * @param dirX size that sets how far ahead of the statue the point lies
     * @param dirZ size that sets how high above the statue the point lies
     * @param targetX x position of the target
     * @param targetZ z position of the target
     * @return the {x, y, z} point
     */
    public static double[] computeArc(double statueX, double statueEyeY, double statueZ, double dirX, double dirZ, double targetX, double targetZ) {
        double dx = targetX - statueX;
        double dz = targetZ - statueZ;
        // The point lies max(0, dirX)/2 + 0.2 along the bearing. For example, dirX 1 gives 0.7 and
        // dirZ 1 lifts it 0.6. Negative values count as 0. Within 0.001 of the target, the point
        // sits straight above the statue.
        double length = Math.hypot(dx, dz);
        double scale = length < 0.001 ? 0.0 : ((Math.max(0.0, dirX) / 2.0) + 0.2) / length;
        return new double[] { statueX + (dx * scale), statueEyeY + (Math.max(0.0, dirZ) * 0.6), statueZ + (dz * scale) };
    }

    public static int clampDelay(int delay) {
        // Adds 4, then clamps to 1..20. For example, 10 gives 14, 30 gives 20 and -10 gives 1.
        return Math.min(20, Math.max(1, delay + 4));
    }

    public static int atLeastMinAlert(int alertTicks) {
        // For example, 25 becomes 40; values of 40 or more stay as they are.
        return Math.max(alertTicks, 40);
    }
}
