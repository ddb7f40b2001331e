package app.arena;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Utilidades para recorrer las piezas de un modelo y medir su vértice más bajo.
 */
public final class ModelPartHelper {

    private ModelPartHelper() {}

    /**
     * Piezas raíz de un modelo: la raíz de un {@link HierarchicalModel} o las
     * seis piezas de un {@link HumanoidModel}.
     *
     * @param model cualquier maniquí.
     * @return las piezas, o lista vacía si el modelo no es de ninguno de esos tipos.
     */
    public static List<ModelPart> getModelParts(Object model) {
        if (model instanceof HierarchicalModel<?> h) {
            return List.of(h.m_142109_());
        }
        if (model instanceof HumanoidModel<?> hm) {
            return List.of(hm.f_102808_, hm.f_102810_, hm.f_102811_, hm.f_102812_, hm.f_102813_, hm.f_102814_);
        }
        return List.of();
    }

    /**
     * Giros por pieza: {@code [0]} dirección del eje en el plano XZ,
     * {@code [1]} ángulo del giro.
     *
     * @param model cualquier maniquí.
     * @return el mapa del {@link PartBender.BenderHolder}, o vacío.
     */
    public static Map<ModelPart, float[]> getRotationMap(Object model) {
        if (model instanceof PartBender.BenderHolder holder) {
            return holder.getBender().getRotations();
        }
        return Map.of();
    }

    /**
     * Y más baja de los vértices de las piezas visibles con la pose del cuerpo
     * aplicada; 0 si no hay ninguno.
     */
    public static float lowestVertexY(
            List<ModelPart> parts, Pose2 bodyPose, float partialTick, Map<ModelPart, float[]> rotations) {
        // Cubos propios de cada pieza girada, con su giro.
        IdentityHashMap<ModelPart.Cube, float[]> rotPose = new IdentityHashMap<>();
        for (Map.Entry<ModelPart, float[]> e : rotations.entrySet()) {
            // An empty path means the cube belongs to the part itself. Cubes of child parts get no
            // rotation unless the child is a key too.
            e.getKey().m_171309_(new PoseStack(), (cPose, path, i, c) -> {
                if (path.isEmpty()) {
                    rotPose.put(c, e.getValue());
                }
            });
        }

        PoseStack pose = new PoseStack();
        PoseApplier.applyRootPose(pose, bodyPose, partialTick);
        // The flip and the 1.501 lift match RadiographyLogger's X/Y inversion and FLOOR_OFFSET.
        // Change them together.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);

        // Kept in a one-element array so the visitor lambda can update it.
        float[] min = {Float.MAX_VALUE};
        Vector3f v = new Vector3f();
        Vector4f out = new Vector4f();
        for (ModelPart part : parts) {
            if (!part.f_104207_) {
                continue;
            }
            part.m_171309_(pose, (cPose, path, i, cube) -> {
                float[] rot = rotPose.get(cube);
                Matrix4f mat = cPose.m_252922_();
                // The bend pivot is the cube's centre, not the part's pivot.
                float pivX = (cube.f_104335_ + cube.f_104338_) / 2.0F;
                float pivY = (cube.f_104336_ + cube.f_104339_) / 2.0F;
                float pivZ = (cube.f_104337_ + cube.f_104340_) / 2.0F;
                // Bits 0, 1 and 2 of vi pick min or max on X, Y and Z, covering all 8 corners.
                for (int vi = 0; vi < 8; vi++) {
                    v.set(
                            (vi & 1) == 0 ? cube.f_104335_ : cube.f_104338_,
                            (vi & 2) == 0 ? cube.f_104336_ : cube.f_104339_,
                            (vi & 4) == 0 ? cube.f_104337_ : cube.f_104340_);
                    // Only corners above the centre rotate, so the lower half stays put and the
                    // cube bends. rot[1] is the angle about the horizontal axis (cos rot[0], 0,
                    // sin rot[0]).
                    if (rot != null && v.y > pivY) {
                        v.sub(pivX, pivY, pivZ)
                                .rotateAxis(rot[1], (float) Math.cos(rot[0]), 0.0F, (float) Math.sin(rot[0]))
                                .add(pivX, pivY, pivZ);
                    }
                    // De píxeles de modelo a bloques.
                    mat.transform(out.set(v.x / 16.0F, v.y / 16.0F, v.z / 16.0F, 1.0F));
                    if (out.y < min[0]) {
                        min[0] = out.y;
                    }
                }
            });
        }
        // Still MAX_VALUE means no visible part had a cube.
        return min[0] == Float.MAX_VALUE ? 0.0F : min[0];
    }

    /**
     * Altura del maniquí sobre el suelo según su vértice más bajo.
     *
     * @return el opuesto de {@link #lowestVertexY}, nunca menos de 0.
     */
    public static float heightAboveGround(Object model, Pose2 bodyPose, float partialTick) {
        // Example: a lowest vertex at -0.25 gives 0.25. One at 0.1 gives 0, because the result is
        // clamped.
        return Math.max(
                0.0F,
                -lowestVertexY(
                        getModelParts(model), bodyPose, partialTick, getRotationMap(model)));
    }
}
