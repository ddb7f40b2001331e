/*
 * Computes where two reference points on the right hand end up in world space for a Pose2. It
 * pushes each point through a fixed chain of 3x3 rotations about pivots, then applies a root
 * translation. angleTowardDirection reruns that chain for every integer pitch to find the best
 * one. canTouchTarget samples the hand span and undoes the root and body rotations to test each
 * sample against a box. Angles are in degrees and matrices act on column vectors.
 */
package oneblock;

public final class ArmKinematics {

    /**
     * LEFT_OFFSET only feeds the body pivot point in endEffectorPosition, and RIGHT_OFFSET is the
     * pivot of the hand's axis-angle rotation.
     */
    static final double[] LEFT_OFFSET  = {-5, 2, 0};
    static final double[] RIGHT_OFFSET = {-1, 4, 0};

    /**
     * Pivots: the shoulder for arm pitch and yaw, the elbow for the body rotation and the hip for
     * the root rotation; canTouchTarget subtracts and re-adds the same elbow and hip pivots when
     * inverting.
     */
    static final double[] SHOULDER_OFFSET = {0, 10, 0};
    static final double[] ELBOW_OFFSET    = {0, 12, 0};
    static final double[] HIP_OFFSET      = {0, 10,  0};

    // Hand reference points in model space, before the arm, body and root transforms.
    static final double[] NEAR_HAND_OFFSET   = {2.5, 2.5, 8};
    static final double[] FAR_HAND_OFFSET   = {15, 15, 8};

    /**
     * Half-width of the body box on x and z; the tests are strict, so a coordinate of exactly 4.5
     * is outside.
     */
    static final double TOLERANCE_XZ = 4.5;

    // Vertical bounds of the body box used by canTouchTarget.
    static final double MIN_HEIGHT = -8.5;

    static final double MAX_HEIGHT = 0.5;

    private ArmKinematics() {}

    /**
     * @return {nearHandWorld, farHandWorld}: the near and far hand reference
     *     points after applying the right arm, body and root transforms of the pose.
     */
    public static double[][] handPositions(Pose2 pose) {
        // Index 0 is the near point and index 1 the far point; both callers take the span as
        // element 1 minus element 0.
        return new double[][] {
                endEffectorPosition(pose, NEAR_HAND_OFFSET),
                endEffectorPosition(pose, FAR_HAND_OFFSET)
        };
    }

    /**
     * Each step builds a fresh array, so the rest vector and the static offsets are not modified
     * here. Example: NEAR_HAND_OFFSET (2.5, 2.5, 8) becomes (-5.5, -5.5, 0) after centring and
     * (-4.675, -4.675, 0) after scaling.
     */
    static double[] endEffectorPosition(Pose2 pose, double[] rest) {
        // Hand point centred on the model origin, scaled and mounted onto the arm.
        final double[] armature = scaleVector(subtractVectors(rest, new double[]{8.0, 8.0, 8.0}), 0.85);
        final double[] laterally = multiplyVector(
                eulerXYZ(0.0, -90.0, 55.0),
                armature);
        // The two fixed shifts sum to (1, 6, -9.5) and are added before the fixed X(-90)·Y(180)
        // turn.
        double[] armatureShoulder = addVectors(addVectors(laterally, new double[]{0.0, 4.0, 0.5}),
                new double[]{1.0, 2.0, -10.0});
        double[] shoulderPivot = multiplyVector(matrixMultiply(rotationX(-90.0), rotationY(180.0)), armatureShoulder);
        // Pose slot 8 pitches and slot 9 yaws the point, both about SHOULDER_OFFSET, with pitch
        // applied first.
        double[] forearm = rotateAroundPoint(rotationX(pose.getAngle(BodyPart.BRAZO_DERECHO, 8)), SHOULDER_OFFSET, shoulderPivot);
        double[] armPivot = rotateAroundPoint(rotationY(pose.getAngle(BodyPart.BRAZO_DERECHO, 9)), SHOULDER_OFFSET, forearm);
        double handAngleRad = Math.toRadians(pose.getAngle(BodyPart.BRAZO_DERECHO, 7));
        // Slot 7 sets the axis (cos, 0, sin) in the x-z plane, which is already unit length, and
        // slot 6 is the angle about that axis.
        double[][] handRot = axisAngleMatrix(pose.getAngle(BodyPart.BRAZO_DERECHO, 6), Math.cos(handAngleRad), 0.0, Math.sin(handAngleRad));
        double[] handPivot = rotateAroundPoint(handRot, RIGHT_OFFSET, armPivot);
        // Slots are passed in the order 2, 1, 0, so the matrix is Z·Y·X and slot 0 acts on the
        // vector first.
        double[][] ra = eulerZYX(pose.getAngle(BodyPart.BRAZO_DERECHO, 2), pose.getAngle(BodyPart.BRAZO_DERECHO, 1),
                pose.getAngle(BodyPart.BRAZO_DERECHO, 0));
        double[][] ca = eulerZYX(pose.getAngle(BodyPart.CUERPO, 2), pose.getAngle(BodyPart.CUERPO, 1), pose.getAngle(BodyPart.CUERPO, 0));
        double[] chestPivot = addVectors(ELBOW_OFFSET,
                multiplyVector(ca, subtractVectors(LEFT_OFFSET, ELBOW_OFFSET)));
        double[] shoulderWorld = addVectors(chestPivot, multiplyVector(matrixMultiply(ca, ra), handPivot));
        // Root rotation Y·X·Z is built from root slots 1, 0 and 2 about HIP_OFFSET; root slots 3
        // to 5 then translate, with y and z negated. canTouchTarget inverts these two steps.
        double[] raized = rotateAroundPoint(matrixMultiply(matrixMultiply(rotationY(pose.getAngle(BodyPart.RAIZ, 1)), rotationX(pose.getAngle(BodyPart.RAIZ, 0))), rotationZ(pose.getAngle(BodyPart.RAIZ, 2))), HIP_OFFSET, shoulderWorld);
        return addVectors(raized, new double[]{
                pose.getAngle(BodyPart.RAIZ, 3),
                -pose.getAngle(BodyPart.RAIZ, 4),
                -pose.getAngle(BodyPart.RAIZ, 5)
        });
    }

    /**
     * Right arm pitch that points the near->far hand span along world (0,0,-1).
     */
    public static float downwardAngle(Pose2 pose) {
        return angleTowardDirection(pose, 0.0, 0.0, -1.0);
    }

    /**
     * Right arm pitch that points the near->far hand span along the given direction.
     *
     * Brute force over pitch in [-90, 180], maximising the cosine between the
     * near->far hand span and the target direction.
     */
    public static float angleTowardDirection(Pose2 pose, double toX, double toY, double toZ) {
        // Changes go to the copy from pose.copy(): the right arm weight is forced to 1.0, and each
        // trial pitch is written into angles at ordinal*10+8.
        Pose2 trial = pose.copy();
        int pitchIndex = BodyPart.BRAZO_DERECHO.ordinal() * 10 + 8;
        trial.weights[BodyPart.BRAZO_DERECHO.ordinal()] = 1.0f;
        // The clamp stops a zero direction from dividing by zero; every cosine is then 0, so -90
        // is returned.
        double targetLen = Math.max(1.0e-9, Math.sqrt(toX * toX + toY * toY + toZ * toZ));
        float best = 0.0f;
        // Cosines lie in [-1, 1], so -2 lets the first trial win, and the strict > keeps the
        // lowest angle among ties.
        double bestCos = -2.0;
        // Runs 271 integer trials, each a full handPositions call, so a fractional pitch is never
        // returned.
        for (int angle = -90; angle <= 180; angle++) {
            trial.angles[pitchIndex] = angle;
            double[][] hands = handPositions(trial);
            double[] span = subtractVectors(hands[1], hands[0]);
            double cos = (span[0] * toX + span[1] * toY + span[2] * toZ)
                    / (Math.max(1.0e-9, vectorLength(span)) * targetLen);
            if (cos > bestCos) {
                bestCos = cos;
                best = angle;
            }
        }
        return best;
    }

    /**
     * @return true if a point sampled along the near->far hand span falls inside
     *     the body's box in body-local space.
     */
    public static boolean canTouchTarget(Pose2 pose) {
        double[][] hands  = handPositions(pose);
        double[][] ca     = eulerZYX(pose.getAngle(BodyPart.CUERPO, 2), 
            pose.getAngle(BodyPart.CUERPO, 1), pose.getAngle(BodyPart.CUERPO, 0));
        double[][] rT     = matrixMultiply(
            matrixMultiply(rotationY(pose.getAngle(BodyPart.RAIZ, 1)), 
            rotationX(pose.getAngle(BodyPart.RAIZ, 0))), 
            rotationZ(pose.getAngle(BodyPart.RAIZ, 2)));
        double[] originT  = {pose.getAngle(BodyPart.RAIZ, 3), 
            -pose.getAngle(BodyPart.RAIZ, 4),  
            -pose.getAngle(BodyPart.RAIZ, 5)};
        // Nine samples, at t = 0.2, 0.3, ..., 1.0: the far point is tested, but the near point (t
        // = 0) and t = 0.1 are not.
        for (int step = 2; step <= 10; step++) {
            double t     = step / 10.0;
            double[] ptW = {
                hands[0][0] + (hands[1][0] - hands[0][0]) * t,
                hands[0][1] + (hands[1][1] - hands[0][1]) * t,
                hands[0][2] + (hands[1][2] - hands[0][2]) * t
            };
            // Undoes the root step: removes the translation, moves to the hip pivot and applies
            // the transpose of rT, which inverts a pure rotation.
            double[] cam     = multiplyVector(
                transpose(rT), 
                subtractVectors(subtractVectors(ptW, originT), HIP_OFFSET));
            // Undoes the body rotation about ELBOW_OFFSET the same way. Example: localCm (1, -4,
            // -2) passes every bound and returns true, while (4.5, -4, 0) fails the strict x test.
            double[] localCm = addVectors(
                multiplyVector(
                    transpose(ca), 
                    subtractVectors(addVectors(cam, HIP_OFFSET), ELBOW_OFFSET)), 
                ELBOW_OFFSET);
            if ( Math.abs(localCm[0]) < TOLERANCE_XZ
                && Math.abs(localCm[2]) < TOLERANCE_XZ
                && localCm[1] > MIN_HEIGHT
                && localCm[1] < MAX_HEIGHT ) {
                    return true;
                }
        }
        return false;
    }

    static double[][] transpose(double[][] m) {
        return new double[][]{
                {m[0][0], m[1][0], m[2][0]},
                {m[0][1], m[1][1], m[2][1]},
                {m[0][2], m[1][2], m[2][2]}
        };
    }

    /**
     * Right-handed rotations taking degrees; in rotationY, +s sits in the top right, so a positive
     * angle turns z toward x.
     */
    static double[][] rotationX(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[][]{{1,0,0},{0,c,-s},{0,s,c}};
    }

    static double[][] rotationY(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[][]{{c,0,s},{0,1,0},{-s,0,c}};
    }

    static double[][] rotationZ(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[][]{{c,-s,0},{s,c,0},{0,0,1}};
    }

    /**
     * Rz·Ry·Rx, so for a vector the x rotation acts first and the z rotation last.
     */
    static double[][] eulerZYX(double rz, double ry, double rx) {
        return matrixMultiply(matrixMultiply(rotationZ(rz), rotationY(ry)), rotationX(rx));
    }

    static double[][] eulerXYZ(double rx, double ry, double rz) {
        return matrixMultiply(matrixMultiply(rotationX(rx), rotationY(ry)), rotationZ(rz));
    }

    /**
     * Rodrigues rotation about the axis after normalising it here; an axis shorter than 1e-9 gives
     * the identity from rotationX(0.0).
     */
    static double[][] axisAngleMatrix(double angleDeg, double ax, double ay, double az) {
        double len = Math.sqrt(ax*ax + ay*ay + az*az);
        if (len < 1e-9) return rotationX(0.0);
        ax /= len; ay /= len; az /= len;
        double c = Math.cos(Math.toRadians(angleDeg));
        double s = Math.sin(Math.toRadians(angleDeg));
        double t = 1.0 - c;
        return new double[][]{
                {t*ax*ax + c,    t*ax*ay - s*az, t*ax*az + s*ay},
                {t*ax*ay + s*az, t*ay*ay + c,    t*ay*az - s*ax},
                {t*ax*az - s*ay, t*ay*az + s*ax, t*az*az + c   }
        };
    }

    /**
     * Only the first three rows and columns are read, and Java's zero-filled new array is the
     * starting point for the sums.
     */
    static double[][] matrixMultiply(double[][] a, double[][] b) {
        double[][] r = new double[3][3];
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                for (int k = 0; k < 3; k++)
                    r[row][col] += a[row][k] * b[k][col];
        return r;
    }

    static double[] multiplyVector(double[][] m, double[] v) {
        return new double[]{
                m[0][0]*v[0] + m[0][1]*v[1] + m[0][2]*v[2],
                m[1][0]*v[0] + m[1][1]*v[1] + m[1][2]*v[2],
                m[2][0]*v[0] + m[2][1]*v[1] + m[2][2]*v[2]
        };
    }

    /**
     * Example: pivot (0, 10, 0), point (0, 12, 0) and rotationX(90) give (0, 10, 2).
     */
    static double[] rotateAroundPoint(double[][] r, double[] pivot, double[] point) {
        return addVectors(pivot, multiplyVector(r, subtractVectors(point, pivot)));
    }

    static double[] addVectors(double[] a, double[] b) {
        return new double[]{a[0]+b[0], a[1]+b[1], a[2]+b[2]};
    }

    static double[] subtractVectors(double[] a, double[] b) {
        return new double[]{a[0]-b[0], a[1]-b[1], a[2]-b[2]};
    }

    static double[] scaleVector(double[] v, double factor) {
        return new double[]{v[0]*factor, v[1]*factor, v[2]*factor};
    }

    public static double vectorLength(double[] v) {
        return Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
    }
}
