package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Estelas de movimiento: guarda hasta 12 muestras de dos puntos (base y punta) en
 * coordenadas de mundo y las dibuja como una tira suavizada cuyo alpha se desvanece
 * con el tiempo.
 */
public final class TrailRenderer {

    /**
     * Ring buffer size; once full, each new sample overwrites the oldest.
     */
    static final int CAPACITY = 12;
    static final float FADE_TIME = 3.0F;
    static final float MAX_SAMPLE_GAP = 1.5F;
    static final float EDGE_ALPHA = 0.5F;
    static final float BASE_Y = 0.56F;
    static final float BASE_Z = -0.75F;
    static final float TIP_Y = 0.5F;
    static final float TIP_Z = -1.15F;

    private TrailRenderer() {}

    /** Buffer circular de muestras de una estela. */
    public static final class TrailBuffer {
        final float[] basePoints = new float[CAPACITY * 3];
        final float[] tipPoints = new float[CAPACITY * 3];
        final float[] times = new float[CAPACITY];
        int sampleCount;
        /**
         * Starting at -1 makes the first sample land in slot 0, since (-1 + 1) % 12 = 0. Never
         * read times[head] while sampleCount is 0.
         */
        int head = -1;
    }

    private static final Vector4f SCRATCH_POINT = new Vector4f();
    private static final Vector3f SCRATCH_WORLD = new Vector3f();
    private static final Quaternionf CAMERA_ROTATION = new Quaternionf();
    static final int SEGMENT_STEPS = 5;

    static void recordSample(TrailBuffer buf, PoseStack stack, float time) {
        recordSampleAt(buf, stack, time, 0.0F, BASE_Y, BASE_Z, 0.0F, TIP_Y, TIP_Z);
    }

    /**
     * Toma una muestra de los dos puntos dados (en el espacio de la pose actual) y la
     * guarda en coordenadas de mundo.
     */
    public static void recordSampleAt(TrailBuffer buf, PoseStack stack, float time, float baseX, float baseY, float baseZ,
            float tipX, float tipY, float tipZ) {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // Rotacion de la camara para pasar de espacio de vista a mundo
        CAMERA_ROTATION.rotationY((-camera.m_90590_() - 180.0F) * 0.017453292F)
                .rotateX(-camera.m_90589_() * 0.017453292F);
        int slot;
        // The sampleCount check comes first because head is still -1 before the first sample. Two calls
        // with the same time refresh one slot instead of adding a new one.
        if (buf.sampleCount > 0 && buf.times[buf.head] == time) {
            // Mismo instante: se sobrescribe la ultima muestra
            slot = buf.head;
        } else {
            // Wraps from 11 back to 0. Count saturates at 12.
            slot = (buf.head + 1) % CAPACITY;
            buf.head = slot;
            buf.sampleCount = Math.min(CAPACITY, buf.sampleCount + 1);
        }
        buf.times[slot] = time;
        Vec3 camPos = camera.m_90583_();
        Matrix4f pose = stack.m_85850_().m_252922_();
        storePoint(pose, baseX, baseY, baseZ, camPos, buf.basePoints, slot);
        storePoint(pose, tipX, tipY, tipZ, camPos, buf.tipPoints, slot);
    }

    private static void storePoint(Matrix4f pose, float x, float y, float z, Vec3 camPos, float[] points, int slot) {
        // The point goes through the current pose into view space, is rotated by the camera and
        // shifted by the camera position. Stored points therefore stay fixed in the world while
        // the camera moves.
        SCRATCH_POINT.set(x, y, z, 1.0F).mul(pose);
        SCRATCH_WORLD.set(SCRATCH_POINT.x, SCRATCH_POINT.y, SCRATCH_POINT.z);
        CAMERA_ROTATION.transform(SCRATCH_WORLD);
        points[slot * 3] = (float) (SCRATCH_WORLD.x + camPos.f_82479_);
        points[slot * 3 + 1] = (float) (SCRATCH_WORLD.y + camPos.f_82480_);
        points[slot * 3 + 2] = (float) (SCRATCH_WORLD.z + camPos.f_82481_);
    }

    /** Hay estela visible si existen al menos dos muestras y la ultima no ha expirado. */
    public static boolean isActive(TrailBuffer buf, float time) {
        // sampleCount > 1 also guarantees that head points to a written slot.
        return buf.sampleCount > 1 && time - buf.times[buf.head] < FADE_TIME;
    }

    private static final float[] TIP_CURVE = new float[(SEGMENT_STEPS + 1) * 3];
    private static final float[] BASE_CURVE = new float[(SEGMENT_STEPS + 1) * 3];
    private static final float[] CURVE_ALPHA = new float[SEGMENT_STEPS + 1];

    static void renderTrail(TrailBuffer buf, float time, Matrix4f matrix, Vec3 camPos, VertexConsumer consumer) {
        render(buf, time, matrix, camPos, consumer, DEFAULT_COLOR[0], DEFAULT_COLOR[1], DEFAULT_COLOR[2], 1.0F);
    }

    private static final float[] DEFAULT_COLOR = {0.85F, 0.92F, 1.0F};
    /**
     * Render sets these colour fields for emitVertex, and they keep the last call's values
     * afterwards.
     */
    private static float red = TrailRenderer.DEFAULT_COLOR[0];
    private static float green = TrailRenderer.DEFAULT_COLOR[1];
    private static float blue = TrailRenderer.DEFAULT_COLOR[2];
    private static float alphaScale = 1.0F;
    static final float MAX_JUMP = 1.5F;

    public static void render(TrailBuffer buf, float time, Matrix4f matrix, Vec3 camPos, VertexConsumer consumer,
            float r, float g, float b, float a) {
        if (!isActive(buf, time)) {
            return;
        }
        red = r;
        green = g;
        blue = b;
        // Alpha scale is capped at 2, so the tip alpha can reach at most 0.5 * 2 = 1.
        alphaScale = Math.min(2.0F, a);
        // Cuenta las muestras consecutivas validas desde la mas reciente
        int valid;
        // Walks from the newest sample backwards. It stops at an expired sample, a gap over 1.5, a
        // time that does not increase, or a tip jump. floorMod keeps indices in range: with head =
        // 1 and valid = 2, current = 0 and previous = 11.
        for (valid = 1; valid < buf.sampleCount; valid++) {
            int current = Math.floorMod(buf.head - valid + 1, CAPACITY);
            int previous = Math.floorMod(current - 1, CAPACITY);
            if (time - buf.times[previous] >= FADE_TIME || buf.times[current] - buf.times[previous] > MAX_SAMPLE_GAP
                    || buf.times[current] <= buf.times[previous] || isJump(buf, previous, current)) {
                break;
            }
        }
        if (valid < 2) {
            return;
        }
        // Oldest sample of the valid run. With head = 1 and valid = 4, start = 10, which gives
        // segments 10→11, 11→0 and 0→1.
        int start = Math.floorMod(buf.head - valid + 1, CAPACITY);
        for (int segment = 0; segment < valid - 1; segment++) {
            int p1 = (start + segment) % CAPACITY;
            int p2 = (p1 + 1) % CAPACITY;
            // At the run's ends the endpoint is repeated, so the spline never reads samples
            // outside the valid run.
            int p0 = segment == 0 ? p1 : Math.floorMod(p1 - 1, CAPACITY);
            int p3 = segment == valid - 2 ? p2 : (p2 + 1) % CAPACITY;
            for (int step = 0; step <= SEGMENT_STEPS; step++) {
                float t = step / (float) SEGMENT_STEPS;
                catmullRom(buf.tipPoints, p0, p1, p2, p3, t, TIP_CURVE, step);
                catmullRom(buf.basePoints, p0, p1, p2, p3, t, BASE_CURVE, step);
                // Age is interpolated between the two sample times, and fade is squared. An age of
                // 1.5 gives fade 0.5 and alpha 0.25.
                float fade = Math.max(0.0F,
                        1.0F - (time - (buf.times[p1] + (buf.times[p2] - buf.times[p1]) * t)) / FADE_TIME);
                CURVE_ALPHA[step] = fade * fade;
            }
            // The curve arrays are shared static scratch space. Each segment must be emitted
            // before the next segment overwrites them.
            for (int step = 0; step < SEGMENT_STEPS; step++) {
                emitSegment(consumer, matrix, camPos, step, step + 1);
            }
        }
    }

    /** Interpolacion Catmull-Rom entre p1 y p2. */
    private static void catmullRom(float[] points, int p0, int p1, int p2, int p3, float t, float[] out, int index) {
        float t2 = t * t;
        float t3 = t2 * t;
        for (int axis = 0; axis < 3; axis++) {
            float v0 = points[p0 * 3 + axis];
            float v1 = points[p1 * 3 + axis];
            float v2 = points[p2 * 3 + axis];
            float v3 = points[p3 * 3 + axis];
            // At t = 0 this gives v1 and at t = 1 it gives v2, so adjacent segments join without a
            // gap.
            out[index * 3 + axis] = 0.5F * (2.0F * v1 + (-v0 + v2) * t + (2.0F * v0 - 5.0F * v1 + 4.0F * v2 - v3) * t2
                    + (-v0 + 3.0F * v1 - 3.0F * v2 + v3) * t3);
        }
    }

    /** Emite el quad entre dos pasos de la curva, por ambas caras. */
    private static void emitSegment(VertexConsumer consumer, Matrix4f matrix, Vec3 camPos, int from, int to) {
        // The base edge is fully transparent and only the tip carries alpha. The same quad is
        // emitted twice with reversed winding so it shows from both sides.
        emitVertex(consumer, matrix, camPos, BASE_CURVE, from, 0.0F);
        emitVertex(consumer, matrix, camPos, TIP_CURVE, from, EDGE_ALPHA * alphaScale * CURVE_ALPHA[from]);
        emitVertex(consumer, matrix, camPos, TIP_CURVE, to, EDGE_ALPHA * alphaScale * CURVE_ALPHA[to]);
        emitVertex(consumer, matrix, camPos, BASE_CURVE, to, 0.0F);
        emitVertex(consumer, matrix, camPos, BASE_CURVE, to, 0.0F);
        emitVertex(consumer, matrix, camPos, TIP_CURVE, to, EDGE_ALPHA * alphaScale * CURVE_ALPHA[to]);
        emitVertex(consumer, matrix, camPos, TIP_CURVE, from, EDGE_ALPHA * alphaScale * CURVE_ALPHA[from]);
        emitVertex(consumer, matrix, camPos, BASE_CURVE, from, 0.0F);
    }

    /** Un salto de la punta mayor que MAX_JUMP corta la estela. */
    private static boolean isJump(TrailBuffer buf, int from, int to) {
        float dx = buf.tipPoints[to * 3] - buf.tipPoints[from * 3];
        float dy = buf.tipPoints[to * 3 + 1] - buf.tipPoints[from * 3 + 1];
        float dz = buf.tipPoints[to * 3 + 2] - buf.tipPoints[from * 3 + 2];
        // Compares squared lengths, so 1.5 becomes 2.25 and no square root is needed.
        return dx * dx + dy * dy + dz * dz > MAX_JUMP * MAX_JUMP;
    }

    private static void emitVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 camPos, float[] points, int index,
            float alpha) {
        consumer.m_252986_(matrix, (float) (points[index * 3] - camPos.f_82479_),
                (float) (points[index * 3 + 1] - camPos.f_82480_), (float) (points[index * 3 + 2] - camPos.f_82481_))
                .m_85950_(red, green, blue, alpha).m_5752_();
    }
}
