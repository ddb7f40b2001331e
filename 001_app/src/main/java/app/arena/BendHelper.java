/*
 * Draws model parts bent at mid-height without changing the model. Reflection reads each part's
 * cube list and each cube's faces, vertices, uv and normals into FaceData, which is cached per
 * cube. renderParts decides for each part whether to take the bent path. renderBentPart then
 * builds a BentQuadRenderer for each cube, which cuts side faces at the cube's middle, tilts the
 * upper half by the bend angle and writes the vertices straight to the consumer. applyBendToPart
 * applies the same axis and angle to a pose stack for things attached to a bent part, and
 * reflection failures fall back to the normal draw.
 */
package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.ModelPart.Cube;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Doblez de partes de modelo: las caras de cada cubo se leen por reflexión y
 * se emiten dobladas en render, sin editar el modelo.
 */
public final class BendHelper {

    private BendHelper() {
    }

    private static final Logger LOG = LoggerFactory.getLogger("mod_arena/doblez");

    /** Si está activo, las partes se dibujan sin doblar. */
    public static volatile boolean disabled = false;

    // Nombres SRG de los campos privados; ObfuscationReflectionHelper los
    // resuelve en tiempo de ejecución.
    private static final String CUBES_FIELD = "f_104212_";
    /**
     * The face-level and vertex-level names are resolved through getPrivateField against the
     * holder's runtime class; only CUBE_FACES_FIELD is looked up on Cube.class directly.
     */
    private static final String CUBE_FACES_FIELD = "f_104341_";
    private static final String FACE_VERTICES_FIELD = "f_104359_";
    private static final String FACE_NORMAL_FIELD = "f_104360_";
    private static final String VERTEX_POS_FIELD = "f_104371_";
    private static final String VERTEX_U_FIELD = "f_104372_";
    private static final String VERTEX_V_FIELD = "f_104373_";

    /** Caché de las caras leídas por reflexión. */
    private static final Map<Cube, FaceData[]> FACE_CACHE = new WeakHashMap<>();
    /**
     * Set by the first logFailure call and never reset, so only the first reflection failure
     * reaches the log; later failures fall back to the straight draw silently.
     */
    private static boolean loggedFailure;

    /**
     * One quaternion, reset with identity() on every applyBendToPart call instead of allocating a
     * new one; it is static, so it is shared by all calls.
     */
    private static final Quaternionf scratchQ = new Quaternionf();

    /**
     * Looked up on the first getCubes call and reused afterwards; while it stays null, every call
     * repeats the lookup.
     */
    private static Field cubesField;

    /** Los cubos de una parte, leídos del ModelPart vivo. */
    public static List<Cube> getCubes(ModelPart part) {
        try {
            if (cubesField == null) {
                cubesField = ObfuscationReflectionHelper.findField(ModelPart.class, CUBES_FIELD);
            }
            // Unchecked cast of the field value to a list of cubes; together with the rewrap
            // below, failures reach callers as RuntimeException, which is what they catch.
            return (List<Cube>) cubesField.get(part);
        } catch (IllegalAccessException e) {
            // IllegalAccessException is checked; wrapping it in IllegalStateException lets the
            // callers' RuntimeException handlers cover it too.
            throw new IllegalStateException(e);
        }
    }

    /** Una cara: vértices, coordenadas uv y normal. */
    public record FaceData(Vector3f[] vertices, float[] uCoords, float[] vCoords, Vector3f normal) {
    }

    /**
     * Caras de un cubo leídas por reflexión la primera vez y guardadas en caché.
     */
    private static FaceData[] readCubeFaces(Cube cube) {
        // FACE_CACHE is a WeakHashMap, so an entry lasts only while the cube itself is still
        // referenced elsewhere; a hit skips all reflection.
        FaceData[] cached = FACE_CACHE.get(cube);
        if (cached != null) {
            return cached;
        }
        // If any read below throws, nothing is put in the cache, so the next call for the same
        // cube retries from scratch.
        Object[] polygons = (Object[]) ObfuscationReflectionHelper.getPrivateValue(
                Cube.class, cube, CUBE_FACES_FIELD);
        FaceData[] result = new FaceData[polygons.length];
        for (int i = 0; i < polygons.length; i++) {
            Object poly = polygons[i];
            Object[] vertices = (Object[]) getPrivateField(poly, FACE_VERTICES_FIELD);
            // Positions and the normal are copied into new Vector3f objects, so bending code
            // working on FaceData never touches the vectors held by the model.
            Vector3f[] positions = new Vector3f[vertices.length];
            float[] uCoords = new float[vertices.length];
            float[] vCoords = new float[vertices.length];
            for (int j = 0; j < vertices.length; j++) {
                positions[j] = new Vector3f((Vector3f) getPrivateField(vertices[j], VERTEX_POS_FIELD));
                // U and V come back as boxed Float values and are unboxed into the arrays at the
                // same index as the matching position.
                uCoords[j] = (Float) getPrivateField(vertices[j], VERTEX_U_FIELD);
                vCoords[j] = (Float) getPrivateField(vertices[j], VERTEX_V_FIELD);
            }
            result[i] = new FaceData(positions, uCoords, vCoords,
                    new Vector3f((Vector3f) getPrivateField(poly, FACE_NORMAL_FIELD)));
        }
        FACE_CACHE.put(cube, result);
        return result;
    }

    /**
     * Public entry to the same cached read; reflection exceptions propagate to the caller
     * unhandled.
     */
    public static FaceData[] getCubeFaces(Cube cube) {
        return readCubeFaces(cube);
    }

    /**
     * Looks the field up on the holder's runtime class rather than on a fixed type.
     */
    private static Object getPrivateField(Object holder, String srgName) {
        return ObfuscationReflectionHelper.getPrivateValue(holder.getClass(), holder, srgName);
    }

    /** Gira la pila en torno al centro del primer cubo de la parte. */
    public static void applyBendToPart(ModelPart part, float[] rot, PoseStack pose) {
        // A part with no stored rotation leaves the stack untouched.
        if (rot == null) {
            return;
        }
        List<Cube> derivados;
        try {
            // On a reflection failure the stack is left as is, so anything attached follows the
            // straight part.
            derivados = getCubes(part);
        } catch (RuntimeException e) {
            logFailure(e);
            return;
        }
        if (derivados == null || derivados.isEmpty()) {
            return;
        }
        // Only the first cube sets the pivot, even when the part has several cubes.
        Cube cubo = derivados.get(0);
        // Each pivot coordinate averages a pair of the cube's fields and divides by 16, the same
        // scale emitQuad applies to vertex positions; e.g. fields 0 and 8 give 4 / 16 = 0.25.
        float pivoteX = (cubo.f_104335_ + cubo.f_104338_) / 2.0F / 16.0F;
        float pivoteY = (cubo.f_104336_ + cubo.f_104339_) / 2.0F / 16.0F;
        float pivoteZ = (cubo.f_104337_ + cubo.f_104340_) / 2.0F / 16.0F;
        pose.m_252880_(pivoteX, pivoteY, pivoteZ);
        // Angle rot[1] about the horizontal unit axis (cos rot[0], 0, sin rot[0]), the same axis
        // BentQuadRenderer builds from its first argument; rot[0] = 0 gives +X, and rot[0] = π/2
        // gives +Z.
        pose.m_252781_(scratchQ.identity().rotateAxis(rot[1],
                (float) Math.cos(rot[0]), 0.0F, (float) Math.sin(rot[0])));
        // The negated pivot undoes the earlier offset, so the turn happens around the cube's
        // centre instead of the part origin.
        pose.m_252880_(-pivoteX, -pivoteY, -pivoteZ);
    }

    /**
     * Dibuja cada parte: doblada si tiene rotación y se puede; si no, con el
     * render normal de la parte.
     */
    public static void renderParts(Iterable<ModelPart> parts,
            Map<ModelPart, float[]> rotations, PoseStack pose,
            VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a) {
        for (ModelPart part : parts) {
            // A part absent from the map gets null here and takes the normal path.
            float[] rot = rotations.get(part);
            // The conditions short-circuit, so renderBentPart runs only when a rotation exists,
            // disabled is false, f_104207_ is true and f_233556_ is false; if it then returns
            // false, the part is drawn normally instead.
            if (rot == null || disabled || !part.f_104207_ || part.f_233556_
                    || !renderBentPart(part, rot[0], rot[1], pose, consumer,
                            light, overlay, r, g, b, a)) {
                part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
            }
        }
    }

    /**
     * Emite los cubos de la parte doblados con {@link BentQuadRenderer}.
     * Devuelve false si la reflexión falla; el fallo se avisa una sola vez.
     */
    private static boolean renderBentPart(ModelPart part, float ejeY, float curva,
            PoseStack pose, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a) {
        List<Cube> derivados;
        try {
            derivados = getCubes(part);
        } catch (RuntimeException e) {
            logFailure(e);
            return false;
        }
        // This m_85836_ call is matched by m_85849_ on both exits below, so the caller's stack
        // comes back at the same depth even when a cube's faces cannot be read.
        pose.m_85836_();
        // The part's own transform goes onto the stack first, and its matrices are captured once
        // as last for every cube of the part.
        part.m_104299_(pose);
        PoseStack.Pose last = pose.m_85850_();
        for (Cube cube : derivados) {
            FaceData[] privateVal;
            try {
                // A cube whose faces cannot be read ends the bent draw for the whole part.
                privateVal = readCubeFaces(cube);
            } catch (RuntimeException e) {
                logFailure(e);
                pose.m_85849_();
                return false;
            }
            // rot[0] arrives as ejeY (axis direction) and rot[1] as curva (bend angle); a new
            // renderer is built per cube because its centre and bounds come from that cube's own
            // vertices.
            new BentQuadRenderer(privateVal, ejeY, curva).emitQuads(
                    last.m_252922_(), last.m_252943_(), consumer,
                    light, overlay, r, g, b, a);
        }
        pose.m_85849_();
        return true;
    }

    private static void logFailure(RuntimeException e) {
        if (loggedFailure) {
            return;
        }
        loggedFailure = true;
        // e.toString() logs the exception type and message without a stack trace.
        LOG.warn("[doblez] no se pudo leer la caja de una parte; se dibuja recta: {}",
                e.toString());
    }

    /**
     * Emite las caras de un cubo dobladas por su altura media: los vértices por
     * encima giran en torno al centro ({@link #bendPoint}) y los de la altura
     * media se desplazan según la pendiente del corte ({@link #sagPoint}). Las
     * caras laterales se parten en una mitad inferior y otra superior.
     */
    public static final class BentQuadRenderer {

        /**
         * Shared with the cache; emitQuads only reads these faces and writes its bent output into
         * scratch vectors.
         */
        private final FaceData[] faces;
        /**
         * minY and maxY are kept because emitQuads classifies vertices as bottom or top against
         * them; the X and Z extents only feed the centre.
         */
        private final float minY;
        private final float maxY;
        private final float centerX;
        private final float centerY;
        private final float centerZ;
        private final Vector3f axisDir;  // eje horizontal de giro del doblez
        private final Vector3f perpDir;  // horizontal, perpendicular al eje
        private final float angle;
        private final float slope; // tan(ángulo/2): el corte de las caras en la franja

        public BentQuadRenderer(FaceData[] faces, float rotacionY, float angulo) {
            this.faces = faces;
            // Bounds start at the opposite extremes so the first vertex replaces them; in the end
            // they cover every vertex of every face.
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float minZ = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            float maxZ = -Float.MAX_VALUE;
            for (FaceData face : faces) {
                for (Vector3f vertex : face.vertices()) {
                    minX = Math.min(minX, vertex.x());
                    minY = Math.min(minY, vertex.y());
                    minZ = Math.min(minZ, vertex.z());
                    maxX = Math.max(maxX, vertex.x());
                    maxY = Math.max(maxY, vertex.y());
                    maxZ = Math.max(maxZ, vertex.z());
                }
            }
            this.minY = minY;
            this.maxY = maxY;
            this.centerX = (minX + maxX) / 2.0F;
            this.centerY = (minY + maxY) / 2.0F;
            this.centerZ = (minZ + maxZ) / 2.0F;
            // axisDir is the horizontal unit vector at angle rotacionY and perpDir is the same
            // vector turned a quarter turn, so their dot product is cos·sin − sin·cos = 0; e.g.
            // rotacionY = 0 gives axis (1,0,0) and perp (0,0,-1).
            this.axisDir = new Vector3f((float) Math.cos(rotacionY), 0.0F, (float) Math.sin(rotacionY));
            this.perpDir = new Vector3f((float) Math.sin(rotacionY), 0.0F, (float) -Math.cos(rotacionY));
            this.angle = angulo;
            // Example: angulo = π/2 gives slope tan(π/4) = 1, so a mid-height point 2 units along
            // perpDir rises by 2.
            this.slope = (float) Math.tan(angulo / 2.0F);
        }

        /** Copia del punto girada en torno al centro del cubo. */
        public Vector3f bendPoint(Vector3f p) {
            return new Vector3f(p).sub(centerX, centerY, centerZ)
                    .rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z).add(centerX, centerY, centerZ);
        }

        /** Copia del punto desplazada en altura según el corte del pliegue. */
        public Vector3f sagPoint(Vector3f p) {
            // t is the signed horizontal distance from the centre along perpDir, ignoring height.
            // Example: rotacionY = 0 and p.z = centerZ − 3 give t = 3, and with slope 1 y rises by
            // 3; points with t = 0 keep their y.
            float t = perpDir.dot(p.x() - centerX, 0.0F, p.z() - centerZ);
            return new Vector3f(p.x(), p.y() + slope * t, p.z());
        }

        public boolean isAboveBend(Vector3f p) {
            // The 0.001 margin keeps vertices that lie at mid-height from being rotated; bendOrSag
            // and bendInPlace sag those instead.
            return p.y() > centerY + 0.001F;
        }

        /** Como bendOrSag, pero modificando el punto. */
        public void bendInPlace(Vector3f p) {
            // Three cases: above the middle, rotate about the centre; within 0.001 of the middle,
            // shift y by slope·t; below, leave p unchanged.
            if (isAboveBend(p)) {
                p.sub(centerX, centerY, centerZ)
                        .rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z).add(centerX, centerY, centerZ);
            } else if (Math.abs(p.y() - centerY) <= 0.001F) {
                p.y += slope * perpDir.dot(p.x() - centerX, 0.0F, p.z() - centerZ);
            }
        }

        public void rotateInPlace(Vector3f p) {
            // Unlike bendPoint, this rotates about the origin without subtracting the centre, so a
            // direction vector turns by the bend angle and keeps its length.
            p.rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z);
        }

        public float getCenterY() {
            return centerY;
        }

        public Vector3f bendOrSag(Vector3f p) {
            if (isAboveBend(p)) return bendPoint(p);
            if (Math.abs(p.y() - centerY) <= 0.001F) return sagPoint(p);
            // Below the middle a plain copy is returned, so the result is always a new vector the
            // caller may modify.
            return new Vector3f(p);
        }

        private boolean isOnBottom(Vector3f p) {
            // isOnBottom and isOnTop use a strict 0.001 test against the cube's own bounds; a face
            // counts as bottom or top only when all its vertices pass.
            return Math.abs(p.y() - minY) < 0.001F;
        }

        private boolean isOnTop(Vector3f p) {
            return Math.abs(p.y() - maxY) < 0.001F;
        }

        /**
         * Static scratch buffers shared by every instance: emitQuads fills them and emitQuad
         * consumes them before the next face overwrites them, so two emitQuads calls must not run
         * at once.
         */
        private static final Vector3f[] scratchA = newPointArray();
        private static final Vector3f[] scratchP1 = newPointArray();
        private static final Vector3f[] scratchP2 = newPointArray();
        private static final float[] uA = new float[4];
        private static final float[] vA = new float[4];
        private static final float[] uB = new float[4];
        private static final float[] vB = new float[4];
        private static final Vector3f scratchMid = new Vector3f();
        private static final Vector3f scratchN = new Vector3f();
        private static final Vector3f scratchR = new Vector3f();
        private static final Vector4f scratchV = new Vector4f();

        private static Vector3f[] newPointArray() {
            return new Vector3f[] { new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f() };
        }

        /**
         * bendInto and sagInto write the same results as bendPoint and sagPoint into an existing
         * vector instead of allocating a new one.
         */
        private void bendInto(Vector3f p, Vector3f dst) {
            dst.set(p).sub(centerX, centerY, centerZ)
                    .rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z).add(centerX, centerY, centerZ);
        }

        private void sagInto(Vector3f p, Vector3f dst) {
            float t = perpDir.dot(p.x() - centerX, 0.0F, p.z() - centerZ);
            dst.set(p.x(), p.y() + slope * t, p.z());
        }

        void emitQuads(Matrix4f pose, Matrix3f normal, VertexConsumer consumer,
                int light, int overlay, float r, float g, float b, float a) {
            // Each face is handled in one of three ways below; every loop assumes exactly four
            // vertices per face.
            for (FaceData face : faces) {
                Vector3f[] v = face.vertices();
                boolean baja = true;
                boolean top = true;
                
                for (Vector3f vertex : v) {
                    baja &= isOnBottom(vertex);
                    top &= isOnTop(vertex);
                }
                
                // A face with all its vertices on the bottom lies below the bend and is emitted
                // with its original positions and normal.
                if (baja) {
                    emitQuad(pose, normal, consumer, v,
                            face.uCoords(), face.vCoords(), face.normal(),
                            light, overlay, r, g, b, a);
                    continue;
                }
                // A face wholly on the top is rotated about the centre as a whole, and its normal
                // is turned by the same angle about axisDir.
                if (top) {
                    for (int i = 0; i < 4; i++) {
                        bendInto(v[i], scratchP2[i]);
                    }
                    emitQuad(pose, normal, consumer, scratchP2,
                            face.uCoords(), face.vCoords(), scratchR.set(face.normal())
                                    .rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z), light, overlay, r, g, b, a);
                    continue;
                }
                // Any other face spans both heights and is cut into two quads: scratchA holds the
                // lower one and scratchP1 the upper one, and both keep the vertex order of the
                // face so each uv stays with its corner.
                for (int i = 0; i < 4; i++) {
                    // Partner j is the vertex at the other height on the same vertical edge, so
                    // the midpoint lies on that edge and its uv is the average of the two ends;
                    // e.g. u values 0 and 8 give 4.
                    int j = nextPointIndex(v, i);
                    scratchMid.set(v[i]).add(v[j]).mul(0.5F);
                    float umid = (face.uCoords()[i] + face.uCoords()[j]) / 2.0F;
                    float vmid = (face.vCoords()[i] + face.vCoords()[j]) / 2.0F;
                    if (isOnBottom(v[i])) {
                        // Vértice de abajo: queda en la mitad inferior; el punto medio abre la superior.
                        scratchA[i].set(v[i]);
                        uA[i] = face.uCoords()[i];
                        vA[i] = face.vCoords()[i];
                        sagInto(scratchMid, scratchP1[i]);
                        uB[i] = umid;
                        vB[i] = vmid;
                    } else {
                        // Vértice de arriba: el punto medio cierra la inferior; el vértice girado va a la superior.
                        sagInto(scratchMid, scratchA[i]);
                        uA[i] = umid;
                        vA[i] = vmid;
                        bendInto(v[i], scratchP1[i]);
                        uB[i] = face.uCoords()[i];
                        vB[i] = face.vCoords()[i];
                    }
                }
                // The lower quad is not rotated and keeps the face normal; the upper quad gets the
                // normal turned by angle, like a top face.
                emitQuad(pose, normal, consumer, scratchA,
                        uA, vA, face.normal(), light, overlay, r, g, b, a);
                emitQuad(pose, normal, consumer, scratchP1,
                        uB, vB, scratchR.set(face.normal())
                                .rotateAxis(angle, axisDir.x, axisDir.y, axisDir.z), light, overlay, r, g, b, a);
            }
        }

        /** El vértice a otra altura más cercano en XZ; si no hay, el siguiente del quad. */
        public static int nextPointIndex(Vector3f[] v, int i) {
            // Used when no other vertex differs in height by more than 0.001, as on a flat face:
            // the next index around the quad.
            int next = (i + 1) % 4;
            float best = Float.MAX_VALUE;
            for (int j = 0; j < 4; j++) {
                if (j == i || Math.abs(v[j].y() - v[i].y()) <= 0.001F) {
                    continue;
                }
                // Manhattan distance in XZ; a vertex straight above or below is at 0. Example:
                // with (0,0,0), (4,0,0), (4,12,0), (0,12,0) and i = 0, index 2 is at 4 and index 3
                // at 0, so 3 wins; on a tie the lower index stays because the test is strict.
                float dist = Math.abs(v[j].x() - v[i].x()) + Math.abs(v[j].z() - v[i].z());
                if (dist < best) {
                    best = dist;
                    next = j;
                }
            }
            return next;
        }

        private static void emitQuad(Matrix4f pose, Matrix3f normal, VertexConsumer consumer,
                Vector3f[] p, float[] u, float[] v, Vector3f n,
                int light, int overlay, float r, float g, float b, float a) {
            // The normal is transformed once per quad and shared by its four vertices.
            Vector3f transformedNormal = normal.transform(scratchN.set(n));
            for (int i = 0; i < 4; i++) {
                // Positions are divided by 16 before the 4×4 pose matrix is applied, with w = 1 so
                // the matrix's translation takes effect.
                Vector4f transformed = pose.transform(scratchV.set(
                        p[i].x() / 16.0F, p[i].y() / 16.0F, p[i].z() / 16.0F, 1.0F));
                // Arguments go in the order position, colour, uv, overlay, light, normal; colour,
                // overlay and light are the same for all four vertices.
                consumer.m_5954_(transformed.x(), transformed.y(), transformed.z(),
                        r, g, b, a, u[i], v[i], overlay, light,
                        transformedNormal.x(), transformedNormal.y(), transformedNormal.z());
            }
        }
    }
}
