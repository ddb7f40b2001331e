/*
 * Maps a pose's right arm into world space, then searches it or tests it against the body.
 * armPoints carries one model-space point through the hand offsets, the wrist, elbow, arm, body
 * and root rotations, and the root translation. armSegments does this for both arm-box corners.
 * findAngle sweeps arm component 8 on a copy of the pose, and isInReach undoes the root and body
 * transforms to test the arm against a fixed box.
 */
package app.arena;

/**
 * Cadena del brazo derecho de una pose: los dos extremos del brazo en el mundo,
 * el &#225;ngulo del componente 8 del brazo que mejor lo alinea con una
 * direcci&#243;n (probado de -90&#176; a 180&#176; en pasos de 1), y si el tramo
 * del brazo entra en la caja del cuerpo.
 */
public final class ArmSolver {

    private ArmSolver() {
    }

    /** Puntos de giro del modelo: hombro, codo, mu&#241;eca, cadera y cuello. */
    static final double[] SHOULDER_OFFSET = {-5, 2, 0};

    static final double[] ELBOW_OFFSET = {-1, 4, 0};

    static final double[] WRIST_OFFSET = {0, 10, 0};

    static final double[] HIP_OFFSET = {0, 12, 0};

    static final double[] NECK_OFFSET = {0, 10, 0};

    /**
     * Both corners have z = 8, so after armPoints recentres on (8,8,8) they differ only in x and
     * y: MIN gives (-5.5,-5.5,0)·0.85 = (-4.675,-4.675,0) and MAX gives (7,7,0)·0.85 =
     * (5.95,5.95,0).
     */
    static final double[]
            ARM_BOX_MIN = {2.5, 2.5, 8}, ARM_BOX_MAX = {15, 15, 8};

    // L&#237;mites de la caja del cuerpo que usa isInReach.
    static final double REACH_LIMIT = 4.5, MIN_HEIGHT = -8.5, HEIGHT_TOLERANCE = 0.5;

    /** Los dos extremos del brazo derecho en el mundo: {@code [0]} desde
     * {@link #ARM_BOX_MIN}, {@code [1]} desde {@link #ARM_BOX_MAX}. */
    public static double[][] armSegments(Pose2 pose) {
        return new double[][]{armPoints(pose, ARM_BOX_MIN), armPoints(pose, ARM_BOX_MAX)};
    }

    /**
     * Each stage either rotates the running point about a pivot or adds an offset, innermost
     * first, so reordering the lines changes the result.
     */
    static double[] armPoints(Pose2 pose, double[] local) {
        double[] handLocal = scale(subtract(local, new double[]{8, 8, 8}), 0.85);
        double[] handPoint = add(add(transform(eulerZyx(0, -90, 55), handLocal), new double[]{0, 4, 0.5}), new double[]{1, 2, -10});
        // Fixed turn from the hand frame into the arm frame: Y by 180° is applied first, then X by
        // -90°.
        double[] bodyPoint = transform(multiply(rotationX(-90), rotationY(180)), handPoint);
        // Component 8 turns the point about X around the wrist pivot; findAngle sweeps exactly
        // this value.
        double[] wristPoint = transformAround(rotationX(pose.getValue(BodyPart.BRAZO_DERECHO, 8)), WRIST_OFFSET, bodyPoint);
        double[] wristLocal = transformAround(rotationY(pose.getValue(BodyPart.BRAZO_DERECHO, 9)), WRIST_OFFSET, wristPoint);
        // Component 7 sets the elbow axis in the XZ plane as (cos, 0, sin), and component 6 is the
        // angle about it. axisRotation passes that angle through toRadians, so it is read in
        // degrees. For example, component 7 = 90 gives the axis (0, 0, 1).
        double zRadian = Math.toRadians(pose.getValue(BodyPart.BRAZO_DERECHO, 7));
        double[] elbowPoint = transformAround(
                axisRotation(pose.getValue(BodyPart.BRAZO_DERECHO, 6), Math.cos(zRadian), 0, Math.sin(zRadian)),
                ELBOW_OFFSET, wristLocal);
        // eulerXyz receives components 2, 1 and 0 as rotations about Z, Y and X, and applies them
        // to a vector as X, then Y, then Z.
        double[][] armRotation = eulerXyz(pose.getValue(BodyPart.BRAZO_DERECHO, 2),
                pose.getValue(BodyPart.BRAZO_DERECHO, 1), pose.getValue(BodyPart.BRAZO_DERECHO, 0));
        double[][] bodyRotation = eulerXyz(pose.getValue(BodyPart.CUERPO, 2),
                pose.getValue(BodyPart.CUERPO, 1), pose.getValue(BodyPart.CUERPO, 0));
        // The shoulder swings with the body around the hip pivot, and the arm point, rotated by
        // body·arm, is attached at that shoulder.
        double[] shoulderPoint = add(HIP_OFFSET, transform(bodyRotation, subtract(SHOULDER_OFFSET, HIP_OFFSET)));
        double[] worldPoint = add(shoulderPoint, transform(multiply(bodyRotation, armRotation), elbowPoint));
        // The root rotation is Y·X·Z and is applied about the neck pivot. isInReach rebuilds the
        // same product and inverts it.
        double[][] rootRotation = multiply(multiply(rotationY(pose.getValue(BodyPart.RAIZ, 1)),
                rotationX(pose.getValue(BodyPart.RAIZ, 0))), rotationZ(pose.getValue(BodyPart.RAIZ, 2)));
        worldPoint = transformAround(rootRotation, NECK_OFFSET, worldPoint);
        // Root component 3 is added as is, while components 4 and 5 are negated; isInReach
        // subtracts this same vector.
        return add(worldPoint, new double[]{pose.getValue(BodyPart.RAIZ, 3),
                -pose.getValue(BodyPart.RAIZ, 4), -pose.getValue(BodyPart.RAIZ, 5)});
    }

    public static float bodyYaw(Pose2 pose) {
        return findAngle(pose, 0, 0, -1);
    }

    /** El &#225;ngulo del componente 8 del brazo derecho que alinea el brazo
     * con la direcci&#243;n mundo dada, a m&#225;ximo coseno y el m&#225;s bajo
     * en empate. */
    public static float findAngle(Pose2 pose, double x, double y, double z) {
        // Every write in the sweep goes through working, the object returned by copy().
        Pose2 working = pose.copy();
        // &#237;ndice del componente 8 del brazo derecho en values (10 por articulaci&#243;n)
        final int JOINT = BodyPart.BRAZO_DERECHO.ordinal() * 10 + 8;
        working.weights[BodyPart.BRAZO_DERECHO.ordinal()] = 1;
        // For a zero target, length becomes 1e-9 and every cosine is 0, so the first angle tried,
        // -90, is returned.
        double length = Math.max(1.0E-9, Math.sqrt(x * x + y * y + z * z));
        float bestAngle = 0;
        // -2 is below any cosine, so the first angle tried always becomes the first candidate.
        double bestCos = -2;
        // Tries 271 whole-degree values; because the comparison is strict, ties keep the lowest
        // angle.
        for (int grados = -90; grados <= 180; grados++) {
            working.values[JOINT] = grados;
            double[][] segmentos = armSegments(working);
            double[] dir = subtract(segmentos[1], segmentos[0]);
            double cos = (dir[0] * x + dir[1] * y + dir[2] * z) / (Math.max(1.0E-9, length(dir)) * length);
            if (cos > bestCos) {
                bestCos = cos;
                bestAngle = grados;
            }
        }
        return bestAngle;
    }

    /** Si alg&#250;n punto del tramo del brazo (del 20% al 100% entre sus dos
     * extremos) cae dentro de la caja del cuerpo, medida en el marco del
     * cuerpo. */
    public static boolean isInReach(Pose2 pose) {
        double[][] segments = armSegments(pose);
        double[][] bodyRotation = eulerXyz(pose.getValue(BodyPart.CUERPO, 2),
                pose.getValue(BodyPart.CUERPO, 1), pose.getValue(BodyPart.CUERPO, 0));
        // Transposing a rotation matrix inverts it.
        double[][] rootTransposed = transpose(multiply(multiply(rotationY(pose.getValue(BodyPart.RAIZ, 1)),
                rotationX(pose.getValue(BodyPart.RAIZ, 0))), rotationZ(pose.getValue(BodyPart.RAIZ, 2))));
        double[] position = {pose.getValue(BodyPart.RAIZ, 3), -pose.getValue(BodyPart.RAIZ, 4), -pose.getValue(BodyPart.RAIZ, 5)};
        // Samples t = 0.2, 0.3, …, 1.0 (nine points) from end 0 toward end 1; t = 0 and 0.1 are
        // never tested.
        for (int i = 2; i <= 10; i++) {
            double t = i / 10.0;
            double[] point = {segments[0][0] + (segments[1][0] - segments[0][0]) * t,
                    segments[0][1] + (segments[1][1] - segments[0][1]) * t,
                    segments[0][2] + (segments[1][2] - segments[0][2]) * t};
            // Reverses armPoints: subtracts the root translation, then rotates back about the
            // neck.
            double[] local = transform(rootTransposed, subtract(subtract(point, position), NECK_OFFSET));
            // Then rotates back about the hip, so the box is tested in the body frame before the
            // body rotation.
            double[] world = add(transform(
                    transpose(bodyRotation), subtract(add(local, NECK_OFFSET), HIP_OFFSET)), HIP_OFFSET);
            // All bounds are strict, |x| < 4.5, |z| < 4.5 and -8.5 < y < 0.5, and the first sample
            // inside returns true.
            if (Math.abs(world[0]) < REACH_LIMIT && Math.abs(world[2]) < REACH_LIMIT
                    && world[1] > MIN_HEIGHT && world[1] < HEIGHT_TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    // matem&#225;tica chiquita: vectores y matrices 3x3

    static double[][] transpose(double[][] matrix) {
        return new double[][]{{matrix[0][0], matrix[1][0], matrix[2][0]},
                {matrix[0][1], matrix[1][1], matrix[2][1]}, {matrix[0][2], matrix[1][2], matrix[2][2]}};
    }

    static double[][] rotationX(double degrees) {
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        return new double[][]{{1, 0, 0}, {0, cos, -sin}, {0, sin, cos}};
    }

    static double[][] rotationY(double degrees) {
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        return new double[][]{{cos, 0, sin}, {0, 1, 0}, {-sin, 0, cos}};
    }

    static double[][] rotationZ(double degrees) {
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        return new double[][]{{cos, -sin, 0}, {sin, cos, 0}, {0, 0, 1}};
    }

    /**
     * Argument x rotates about Z and argument z about X.
     */
    static double[][] eulerXyz(double x, double y, double z) {
        return multiply(multiply(rotationZ(x), rotationY(y)), rotationX(z));
    }

    static double[][] eulerZyx(double x, double y, double z) {
        return multiply(multiply(rotationX(x), rotationY(y)), rotationZ(z));
    }

    /**
     * Normalizes the axis and applies the Rodrigues formula; a zero-length axis returns the
     * identity.
     */
    static double[][] axisRotation(double angleRadians, double axis1, double axis2, double axis3) {
        double magnitude = Math.sqrt(axis1 * axis1 + axis2 * axis2 + axis3 * axis3);
        if (magnitude < 1.0E-9) {
            return rotationX(0);
        }
        axis1 /= magnitude;
        axis2 /= magnitude;
        axis3 /= magnitude;
        double cos = Math.cos(Math.toRadians(angleRadians)), sin = Math.sin(Math.toRadians(angleRadians)), inverseCosine = 1 - cos;
        return new double[][]{
                {inverseCosine * axis1 * axis1 + cos, inverseCosine * axis1 * axis2 - sin * axis3, inverseCosine * axis1 * axis3 + sin * axis2},
                {inverseCosine * axis1 * axis2 + sin * axis3, inverseCosine * axis2 * axis2 + cos, inverseCosine * axis2 * axis3 - sin * axis1},
                {inverseCosine * axis1 * axis3 - sin * axis2, inverseCosine * axis2 * axis3 + sin * axis1, inverseCosine * axis3 * axis3 + cos}};
    }

    static double[][] multiply(double[][] left, double[][] right) {
        double[][] result = new double[3][3];
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                for (int i = 0; i < 3; i++) {
                    result[row][column] += left[row][i] * right[i][column];
                }
            }
        }
        return result;
    }

    static double[] transform(double[][] matrix, double[] point) {
        return new double[]{matrix[0][0] * point[0] + matrix[0][1] * point[1] + matrix[0][2] * point[2],
                matrix[1][0] * point[0] + matrix[1][1] * point[1] + matrix[1][2] * point[2],
                matrix[2][0] * point[0] + matrix[2][1] * point[1] + matrix[2][2] * point[2]};
    }

    /**
     * Moves the pivot to the origin, rotates, then moves back.
     */
    static double[] transformAround(double[][] rotation, double[] pivot, double[] point) {
        return add(pivot, transform(rotation, subtract(point, pivot)));
    }

    static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    static double[] subtract(double[] a, double[] b) {
        return new double[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    static double[] scale(double[] vector, double factor) {
        return new double[]{vector[0] * factor, vector[1] * factor, vector[2] * factor};
    }

    public static double length(double[] vector) {
        return Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
    }
}
