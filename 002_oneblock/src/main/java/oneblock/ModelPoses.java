package oneblock;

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

/// Recorre las `ModelPart` de `HierarchicalModel` y `HumanoidModel` para
/// calcular cuánto baja el modelo bajo sus pies.
public final class ModelPoses {

    private ModelPoses() {}

    /// Partes raíz del modelo; vacío si el tipo no se conoce.
    public static List<ModelPart> getModelParts(Object model) {
        if (model instanceof HierarchicalModel hierarchicalModel) {
            return List.of(hierarchicalModel.m_142109_());
        }
        if (model instanceof HumanoidModel humanoidModel) {
            return List.of(
                humanoidModel.f_102808_,   // head
                humanoidModel.f_102810_,   // body
                humanoidModel.f_102811_,   // rightArm
                humanoidModel.f_102812_,   // leftArm
                humanoidModel.f_102813_,   // rightLeg
                humanoidModel.f_102814_);  // leftLeg
        }
        return List.of();
    }

    /// Rotaciones extra por parte que declara el modelo; vacío si no declara.
    public static Map<ModelPart, float[]> getCubeRotations(Object model) {
        return model instanceof PartRotationOverrides.Provider provider
                ? provider.get().getActiveRotations() : Map.of();
    }

    /// Y más baja que alcanzan los vértices de los cubos de `parts`, con las
    /// rotaciones de `cubeRotations` aplicadas.
    public static float computeLowestY(
        List<ModelPart> parts,
        Pose2 target,
        float yawDegrees,
        Map<ModelPart, float[]> cubeRotations
    ) {
        // Rotación de cada cubo propio (no de los hijos) de las partes rotadas.
        var rotationByCube = new IdentityHashMap<ModelPart.Cube, float[]>();
        for (var entry : cubeRotations.entrySet()) {
            entry.getKey().m_171309_(new PoseStack(),
                    (pose, path, cubeIndex, cube) -> {
                        // An empty path means the cube belongs to this part itself. Cubes of child
                        // parts are left unrotated.
                        if (path.isEmpty()) {
                            rotationByCube.put(cube, entry.getValue());
                        }
                    });
        }

        PoseStack stack = new PoseStack();
        PoseHelper.applyRootPose(stack, target, yawDegrees);
        // Flips X and Y, so the result is y = 1.501 - modelY. This must match EYE_HEIGHT in
        // RadiographyRecorder.
        stack.m_85841_(-1.0f, -1.0f, 1.0f);
        stack.m_252880_(0, -1.501f, 0);

        // Stays at MAX_VALUE when no visible part has cubes, and the method then returns 0.
        float[] lowest = {Float.MAX_VALUE};
        var point = new Vector3f();
        var world = new Vector4f();
        for (ModelPart part : parts) {
            // Parts whose f_104207_ is false are skipped together with all their children.
            if (!part.f_104207_) continue;
            part.m_171309_(stack, (cubePose, path, cubeIndex, cube) -> {
                var rotation = rotationByCube.get(cube);
                Matrix4f matrix = cubePose.m_252922_();
                float centerX = (cube.f_104335_ + cube.f_104338_) / 2f;
                float centerY = (cube.f_104336_ + cube.f_104339_) / 2f;
                float centerZ = (cube.f_104337_ + cube.f_104340_) / 2f;
                // Bits 0, 1 and 2 of corner choose min or max on x, y and z, giving all 8
                // vertices.
                for (int corner = 0; corner < 8; corner++) {
                    point.set(
                            (corner & 1) == 0 ? cube.f_104335_ : cube.f_104338_,
                            (corner & 2) == 0 ? cube.f_104336_ : cube.f_104339_,
                            (corner & 4) == 0 ? cube.f_104337_ : cube.f_104340_);
                    // Solo los vértices por encima del centro giran con la rotación.
                    if (rotation != null && point.y > centerY) {
                        // The axis lies flat in direction rotation[0], and rotation[1] is the
                        // angle in radians.
                        point.sub(centerX, centerY, centerZ)
                                .rotateAxis(rotation[1], (float) Math.cos(rotation[0]), 0,
                                        (float) Math.sin(rotation[0]))
                                .add(centerX, centerY, centerZ);
                    }
                    // Divides by 16 because the cube bounds are in pixels and the matrix works in
                    // blocks.
                    matrix.transform(world.set(point.x / 16f, point.y / 16f, point.z / 16f, 1f));
                    if (world.y < lowest[0]) {
                        lowest[0] = world.y;
                    }
                }
            });
        }
        return lowest[0] == Float.MAX_VALUE ? 0f : lowest[0];
    }

    /// Cuánto baja el modelo por debajo de sus pies: 0 si nada baja de ellos.
    public static float getLowestY(Object model, Pose2 target, float yawDegrees) {
        // Negated and clamped. A lowest Y of -0.2 gives 0.2, and 0.3 gives 0.
        return Math.max(0f, -computeLowestY(
            getModelParts(model), target, yawDegrees, getCubeRotations(model)));
    }
}
