/*
 * Builds a layer definition for a pair of mirrored jointed arms, each a chain of segments with
 * thin plates hung from its joints. createLayer adds two empty root children, one per side, and
 * has buildArm grow the same part tree under each with a side factor of 1 or -1. addArmPart turns
 * that factor into a mirrored box offset, pivot x and z rotation, so the right arm is the left one
 * reflected across x = 0 while both share one set of numbers.
 */
package oneblock;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

final class ArmModel {
    /**
     * Child names of the two side roots under the mesh root; each side's whole arm tree sits under
     * one of them.
     */
    static final String LEFT_PART = "izquierda";
    static final String RIGHT_PART = "derecha";

    private ArmModel() {
    }

    /**
     * The two side roots carry no cubes and take their pose from PartPose.f_171404_, so all
     * geometry lives in the children buildArm adds. The 64 by 64 passed at the end is the texture
     * size that every u/v offset in buildArm is laid out against.
     */
    static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        PartDefinition left = root.m_171599_(LEFT_PART, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        buildArm(left, 1);
        PartDefinition right = root.m_171599_(RIGHT_PART, CubeListBuilder.m_171558_(), PartPose.f_171404_);
        buildArm(right, -1);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Builds one arm as a chain: ala under the side root, hombro under ala, codo under hombro and
     * muneca under codo, so each segment's pivot is relative to its parent and moves with it. Each
     * joint gets its own "rotula" child; the name repeats, but every copy sits under a different
     * parent. The 0.5-deep plates hang in groups from muneca (p, a), codo (s, b) and hombro (t,
     * c), each with its own pivot x and z tilt. createLayer passes only 1 or -1 as f.
     */
    private static void buildArm(PartDefinition base, int f) {
        PartDefinition ala = addArmPart(base, "ala", 0, 13, -2.5F, -2.5F, -0.5F, 5.0F, 5.0F, 1.0F, 5.0F, -6.0F, 5.0F, 0.0F, f);
        PartDefinition hombro = addArmPart(ala, "hombro", 36, 13, 0.0F, -1.0F, -1.0F, 5.0F, 2.0F, 2.0F, 1.0F, 0.0F, 1.2F, 0.0F, f);
        addArmPart(hombro, "rotula", 26, 13, -1.25F, -1.25F, -1.25F, 2.5F, 2.5F, 2.5F, 0.0F, 0.0F, 0.0F, 0.0F, f);
        PartDefinition codo = addArmPart(hombro, "codo", 36, 13, 0.0F, -1.0F, -1.0F, 5.0F, 2.0F, 2.0F, 5.0F, 0.0F, 0.0F, 0.0F, f);
        addArmPart(codo, "rotula", 26, 13, -1.25F, -1.25F, -1.25F, 2.5F, 2.5F, 2.5F, 0.0F, 0.0F, 0.0F, 0.0F, f);
        PartDefinition muneca = addArmPart(codo, "muneca", 0, 19, 0.0F, -0.75F, -0.75F, 4.0F, 1.5F, 1.5F, 5.0F, 0.0F, 0.0F, 0.0F, f);
        addArmPart(muneca, "rotula", 50, 13, -1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, 0.0F, 0.0F, 0.0F, 0.0F, f);
        addArmPart(muneca, "p0", 0, 0, -1.5F, 0.0F, 0.0F, 3.0F, 12.0F, 0.5F, 4.0F, 0.3F, -0.3F, 1.117F, f);
        addArmPart(muneca, "p1", 0, 0, -1.5F, 0.0F, 0.0F, 3.0F, 12.0F, 0.5F, 3.4F, 0.3F, -0.2F, 0.8378F, f);
        addArmPart(muneca, "p2", 7, 0, -1.5F, 0.0F, 0.0F, 3.0F, 11.0F, 0.5F, 2.6F, 0.3F, -0.1F, 0.5934F, f);
        addArmPart(muneca, "p3", 14, 0, -1.5F, 0.0F, 0.0F, 3.0F, 10.0F, 0.5F, 1.7F, 0.3F, 5.55112e-17F, 0.3665F, f);
        addArmPart(muneca, "p4", 21, 0, -1.5F, 0.0F, 0.0F, 3.0F, 9.0F, 0.5F, 0.6F, 0.3F, 0.1F, 0.1571F, f);
        addArmPart(codo, "s0", 28, 0, -1.5F, 0.0F, 0.0F, 3.0F, 9.0F, 0.5F, 4.2F, 0.3F, -0.1F, 0.0873F, f);
        addArmPart(codo, "s1", 28, 0, -1.5F, 0.0F, 0.0F, 3.0F, 9.0F, 0.5F, 3.0F, 0.3F, 0.0F, 0.0349F, f);
        addArmPart(codo, "s2", 35, 0, -1.5F, 0.0F, 0.0F, 3.0F, 8.0F, 0.5F, 1.8F, 0.3F, 0.1F, -0.0349F, f);
        addArmPart(codo, "s3", 35, 0, -1.5F, 0.0F, 0.0F, 3.0F, 8.0F, 0.5F, 0.6F, 0.3F, 0.2F, -0.0873F, f);
        addArmPart(hombro, "t0", 42, 0, -1.5F, 0.0F, 0.0F, 3.0F, 7.0F, 0.5F, 3.9F, 0.3F, 0.1F, -0.1396F, f);
        addArmPart(hombro, "t1", 49, 0, -1.5F, 0.0F, 0.0F, 3.0F, 6.0F, 0.5F, 2.4F, 0.3F, 0.2F, -0.2094F, f);
        addArmPart(hombro, "t2", 12, 13, -1.5F, 0.0F, 0.0F, 3.0F, 5.0F, 0.5F, 0.9F, 0.3F, 0.3F, -0.2793F, f);
        addArmPart(muneca, "a0", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 3.4F, 0.3F, 0.8F, 0.6981F, f);
        addArmPart(muneca, "a1", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 1.8F, 0.3F, 0.9F, 0.4189F, f);
        addArmPart(muneca, "a2", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 0.4F, 0.3F, 1.0F, 0.1745F, f);
        addArmPart(codo, "b0", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 4.0F, 0.3F, 0.8F, 0.1047F, f);
        addArmPart(codo, "b1", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 2.5F, 0.3F, 0.9F, 0.0F, f);
        addArmPart(codo, "b2", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 1.0F, 0.3F, 1.0F, -0.1047F, f);
        addArmPart(hombro, "c0", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 3.8F, 0.3F, 0.8F, -0.1047F, f);
        addArmPart(hombro, "c1", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 2.3F, 0.3F, 0.9F, -0.2094F, f);
        addArmPart(hombro, "c2", 19, 13, -1.5F, 0.0F, 0.0F, 3.0F, 4.0F, 0.5F, 0.8F, 0.3F, 1.0F, -0.3142F, f);
    }

    /**
     * Creates one cube child of parent at texture offset (u, v). For f < 0 the arm is mirrored:
     * the builder gets m_171480_, the box's x span is reflected to start at -x - w, and pivot x
     * and z rotation change sign, while y, z, py and pz stay as given. Example: hombro with x = 0,
     * w = 5 spans 0..5 on the left and -5..0 on the right; a plate with x = -1.5, w = 3 spans
     * -1.5..1.5 on both sides. The z rotation is -rz for f = 1 and rz for f = -1.
     */
    private static PartDefinition addArmPart(PartDefinition parent, String name, int u, int v, float x, float y, float z, float w, float h, float d, float px, float py, float pz, float rz, int f) {
        CubeListBuilder builder = CubeListBuilder.m_171558_().m_171514_(u, v);
        if (f < 0) {
            builder.m_171480_();
        }
        float offsetX = f > 0 ? x : -x - w;
        builder.m_171481_(offsetX, y, z, w, h, d);
        return parent.m_171599_(name, builder, PartPose.m_171423_(px * f, py, pz, 0.0F, 0.0F, -rz * f));
    }
}
