package oneblock;

/**
 * Weighted distances between poses, per body part and summed.
 */
public final class ChannelDistance {

    private ChannelDistance() { }

    /** Weight of each body part, indexed by its ordinal. */
    static final float[] WEIGHTS = {0.8f, 0.8f, 0.2f, 1f, 0.6f, 0.4f, 0.4f};

    /** Minimum weight on both poses for a body part to count in {@link #activeDistance}. */
    static final float ACTIVE_MIN = 0.5f;
    static final float ACTIVE_LIMIT = 0.5f;

    /**
     * Total distance between the first move's pose at the given time (clamped to its duration)
     * and the second move's start pose, both blended with the previous pose when there is one.
     */
    public static float weightedDistance(Move seg, float impostor, Move last, Pose2 previous) {
        // The first move is sampled within 0 to its duration, e.g. duration 2 with time 3 samples
        // at 2 and time -1 at 0.
        Pose2 a = blend(seg.poseAt(Math.max(0f, Math.min(seg.duration(), impostor))), previous);
        // Sampled at the second move's start time, but never earlier than 0.01, e.g. start time 0
        // samples at 0.01.
        Pose2 b = blend(last.poseAt(Math.max(last.startTime(), 0.01f)), previous);
        float sum = 0f;
        for (float n : channelDistances(a, b)) sum += n;
        return sum;
    }

    /** Sum of the per-part distances between two poses. */
    public static float totalDistance(Pose2 a, Pose2 b) {
        float sum = 0f;
        for (float n : channelDistances(a, b)) sum += n;
        return sum;
    }

    /**
     * Per-part distances between the same two poses that {@link #weightedDistance} compares.
     */
    public static float[] channelDistancesClamped(Move seg, float impostor, Move last, Pose2 previous) {
        Pose2 a = blend(seg.poseAt(Math.max(0f, Math.min(seg.duration(), impostor))), previous);
        Pose2 b = blend(last.poseAt(Math.max(last.startTime(), 0.01f)), previous);
        return channelDistances(a, b);
    }

    /**
     * Per-part distances between two poses: the spatial distance of channels 0-2 plus half
     * the absolute differences of channels 6 and 8, scaled by the part's weight.
     */
    public static float[] channelDistances(Pose2 a, Pose2 b) {
        // One slot per BodyPart by ordinal; WEIGHTS needs an entry for every ordinal or indexing
        // throws.
        float[] out = new float[BodyPart.count()];
        for (BodyPart p : BodyPart.getAll()) {
            float dx = a.getAngle(p, 0) - b.getAngle(p, 0);
            float dy = a.getAngle(p, 1) - b.getAngle(p, 1);
            float dz = a.getAngle(p, 2) - b.getAngle(p, 2);
            float spatial = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Channels 3, 4, 5 and 7 do not count towards the distance.
            float dArm8 = Math.abs(a.getAngle(p, 6) - b.getAngle(p, 6));
            float dArm10 = Math.abs(a.getAngle(p, 8) - b.getAngle(p, 8));
            // E.g. dx 3, dy 4, dz 0 gives spatial 5; with channel differences of 2 and 2 and
            // weight 0.8 the part scores 0.8 * (5 + 1 + 1) = 5.6.
            out[p.ordinal()] = WEIGHTS[p.ordinal()] * (spatial + 0.5f * dArm8 + 0.5f * dArm10);
        }
        return out;
    }

    /** Sum of the distances of the parts whose weight reaches {@link #ACTIVE_MIN} in both poses. */
    static float activeDistance(Pose2 a, Pose2 b) {
        float sum = 0f;
        float[] dist = channelDistances(a, b);
        for (BodyPart p : BodyPart.getAll()) {
            // A part whose weight is below ACTIVE_MIN in either pose is left out, though its
            // distance was still computed.
            if (a.getWeight(p) >= ACTIVE_MIN && b.getWeight(p) >= ACTIVE_MIN) {
                sum += dist[p.ordinal()];
            }
        }
        return sum;
    }

    /** Blends the pose with the anchor, or returns it unchanged when there is no anchor. */
    static Pose2 blend(Pose2 interpretation, Pose2 anchor) {
        // A null anchor means no blending.
        return anchor == null ? interpretation : interpretation.blend(anchor);
    }
}
