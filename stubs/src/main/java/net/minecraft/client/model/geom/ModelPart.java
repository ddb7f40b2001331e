// Stand-in for the host's net.minecraft.client.model.geom.ModelPart: only what the mods call.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * One part of a model: a pivot (x, y, z in pixels), a rotation (radians), its cubes and its
 * children by name. Rendering applies the transforms and sends the cube faces to the consumer.
 */
public final class ModelPart {

    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    /** When set, the part's own cubes are not drawn (its children still are). */
    public boolean f_233556_;
    private final List<Cube> f_104212_;
    private final Map<String, ModelPart> f_104213_;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.f_104212_ = List.copyOf(cubes);
        this.f_104213_ = new LinkedHashMap<>(children);
    }

    /** Sets pivot and rotation from the pose. */
    private void loadPose(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.f_171410_;
    }

    /** The pose the part was built with. */
    public PartPose m_233566_() {
        return initialPose;
    }

    /** Records the pose the part was built with. */
    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    /** Back to the pose the part was built with. */
    public void m_233569_() {
        loadPose(initialPose);
    }

    /** Copies pivot and rotation from another part. */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** Sets the rotation. */
    public void m_171327_(float xRot, float yRot, float zRot) {
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
    }

    public boolean m_233562_(String name) {
        return f_104213_.containsKey(name);
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = f_104213_.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and all its descendants. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), f_104213_.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Moves the stack to the part's pivot (pixels to blocks) and applies its rotation (Z, Y, X). */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new org.joml.Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!f_104207_ || (f_104212_.isEmpty() && f_104213_.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        if (!f_233556_) {
            PoseStack.Pose pose = poseStack.m_85850_();
            for (Cube cube : f_104212_) {
                cube.compile(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
        for (ModelPart child : f_104213_.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** Walks this part and its descendants, giving each cube with its pose and path. */
    public void m_171309_(PoseStack poseStack, Visitor visitor) {
        visit(poseStack, visitor, "");
    }

    private void visit(PoseStack poseStack, Visitor visitor, String path) {
        if (f_104212_.isEmpty() && f_104213_.isEmpty()) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (int i = 0; i < f_104212_.size(); i++) {
            visitor.visit(pose, path, i, f_104212_.get(i));
        }
        // Child paths here are bare names joined by slashes ("body/head"). The game always appends
        // a slash to the parent's path, so its child paths start with one ("/body/head").
        f_104213_.forEach((name, child) -> child.visit(poseStack, visitor, path.isEmpty() ? name : path + "/" + name));
        poseStack.m_85849_();
    }

    /** Receives each cube of a part tree. */
    @FunctionalInterface
    public interface Visitor {
        void visit(PoseStack.Pose pose, String path, int index, Cube cube);
    }

    /** A box: its bounds in pixels and its six faces. */
    public static final class Cube {
        private final Polygon[] f_104341_;
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            f_104335_ = x;
            f_104336_ = y;
            f_104337_ = z;
            f_104338_ = x + width;
            f_104339_ = y + height;
            f_104340_ = z + depth;
            float x0 = x - growX;
            float y0 = y - growY;
            float z0 = z - growZ;
            float x1 = x + width + growX;
            float y1 = y + height + growY;
            float z1 = z + depth + growZ;
            // Mirroring here only swaps the x bounds and flips the side normals. The game also
            // reverses the vertex order of each mirrored face, which this stub does not, so
            // mirrored faces wind the other way here.
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            // Corners: l/h = low/high on x, y, z.
            Vector3f lll = new Vector3f(x0, y0, z0);
            Vector3f hll = new Vector3f(x1, y0, z0);
            Vector3f hhl = new Vector3f(x1, y1, z0);
            Vector3f lhl = new Vector3f(x0, y1, z0);
            Vector3f llh = new Vector3f(x0, y0, z1);
            Vector3f hlh = new Vector3f(x1, y0, z1);
            Vector3f hhh = new Vector3f(x1, y1, z1);
            Vector3f lhh = new Vector3f(x0, y1, z1);
            // The usual box unwrap of the texture, starting at (texU, texV).
            float u0 = texU;
            float u1 = texU + depth;
            float u2 = texU + depth + width;
            float u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth;
            float u5 = texU + depth + width + depth + width;
            float v0 = texV;
            float v1 = texV + depth;
            float v2 = texV + depth + height;
            float side = mirror ? -1.0F : 1.0F;
            f_104341_ = new Polygon[] {
                new Polygon(new Vector3f[] {hlh, llh, lll, hll}, u1, v0, u2, v1, texWidth, texHeight, new Vector3f(0, -1, 0)),
                new Polygon(new Vector3f[] {hhl, lhl, lhh, hhh}, u2, v1, u3, v0, texWidth, texHeight, new Vector3f(0, 1, 0)),
                new Polygon(new Vector3f[] {lll, llh, lhh, lhl}, u0, v1, u1, v2, texWidth, texHeight, new Vector3f(-side, 0, 0)),
                new Polygon(new Vector3f[] {hll, lll, lhl, hhl}, u1, v1, u2, v2, texWidth, texHeight, new Vector3f(0, 0, -1)),
                new Polygon(new Vector3f[] {hlh, hll, hhl, hhh}, u2, v1, u4, v2, texWidth, texHeight, new Vector3f(side, 0, 0)),
                new Polygon(new Vector3f[] {llh, hlh, hhh, lhh}, u4, v1, u5, v2, texWidth, texHeight, new Vector3f(0, 0, 1)),
            };
        }

        /** Sends the faces to the consumer, transformed by the pose (pixels to blocks). */
        void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                     float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (Polygon polygon : f_104341_) {
                Vector3f n = normalMatrix.transform(new Vector3f(polygon.f_104360_));
                for (Vertex vertex : polygon.f_104359_) {
                    Vector4f p = matrix.transform(new Vector4f(vertex.f_104371_.x() / 16.0F,
                            vertex.f_104371_.y() / 16.0F, vertex.f_104371_.z() / 16.0F, 1.0F));
                    consumer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, vertex.f_104372_, vertex.f_104373_,
                            packedOverlay, packedLight, n.x(), n.y(), n.z());
                }
            }
        }
    }

    /** One face: four vertices and a normal. */
    static final class Polygon {
        private final Vertex[] f_104359_;
        private final Vector3f f_104360_;

        Polygon(Vector3f[] corners, float uMin, float vMin, float uMax, float vMax,
                float texWidth, float texHeight, Vector3f normal) {
            f_104359_ = new Vertex[] {
                new Vertex(corners[0], uMax / texWidth, vMin / texHeight),
                new Vertex(corners[1], uMin / texWidth, vMin / texHeight),
                new Vertex(corners[2], uMin / texWidth, vMax / texHeight),
                new Vertex(corners[3], uMax / texWidth, vMax / texHeight),
            };
            f_104360_ = normal;
        }
    }

    /** One corner of a face with its texture coordinates. */
    static final class Vertex {
        private final Vector3f f_104371_;
        private final float f_104372_;
        private final float f_104373_;

        Vertex(Vector3f position, float u, float v) {
            f_104371_ = new Vector3f(position);
            f_104372_ = u;
            f_104373_ = v;
        }
    }
}
