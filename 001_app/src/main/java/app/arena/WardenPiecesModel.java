/*
 * Builds the warden-piece layer with the same bone tree as the vanilla warden model, on a 128x128
 * sheet. Every bone comes from part, which pairs a cube grown by PIECE_GROW with an ungrown child
 * copy named by skinName. Head and arms hang from body, and body and legs hang from the root bone.
 */
package app.arena;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Piezas del warden: el mismo arbol de huesos que el modelo vanilla (bone, body, head, brazos y
 * piernas), con sus cubos un poco mayores y su copia de piel oculta.
 */
final class WardenPiecesModel {

    private WardenPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The root bone carries no cubes and is offset to y 24. The other offsets are relative to
        // it, so body sits at 24 - 21 = 3.
        PartDefinition bone = mesh.m_171576_().m_171599_("bone", CubeListBuilder.m_171558_(),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        PartDefinition body = part(bone, "body", "piel_torso", 0, 0,
                -9.0F, -13.0F, -4.0F, 18.0F, 21.0F, 11.0F, PartPose.m_171419_(0.0F, -21.0F, 0.0F));
        part(body, "head", "piel_cabeza", 0, 32,
                -8.0F, -16.0F, -5.0F, 16.0F, 16.0F, 10.0F, PartPose.m_171419_(0.0F, -13.0F, 0.0F));
        part(body, "right_arm", "piel_brazo_der", 44, 50,
                -4.0F, 0.0F, -4.0F, 8.0F, 28.0F, 8.0F, PartPose.m_171419_(-13.0F, -13.0F, 1.0F));
        part(body, "left_arm", "piel_brazo_izq", 0, 58,
                -4.0F, 0.0F, -4.0F, 8.0F, 28.0F, 8.0F, PartPose.m_171419_(13.0F, -13.0F, 1.0F));
        // The legs are children of bone, not body, so posing the body does not carry the legs,
        // while it does carry the head and arms.
        part(bone, "right_leg", "piel_pierna_der", 76, 48,
                -3.1F, 0.0F, -3.0F, 6.0F, 13.0F, 6.0F, PartPose.m_171419_(-5.9F, -13.0F, 0.0F));
        part(bone, "left_leg", "piel_pierna_izq", 76, 76,
                -2.9F, 0.0F, -3.0F, 6.0F, 13.0F, 6.0F, PartPose.m_171419_(5.9F, -13.0F, 0.0F));
        // The largest offsets still fit: the left leg at (76, 76) with a 6x13x6 cube needs 24 by
        // 19 texels, ending at x 100 and y 95.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    /**
     * Both cubes share the same texture offset and box, and the child uses the default pose, so
     * the ungrown copy sits exactly inside the grown one. Only the grown cube gets the
     * deformation, which makes it larger by PIECE_GROW on every side.
     */
    private static PartDefinition part(PartDefinition parent, String name, String skinName,
            int u, int v, float x, float y, float z, float w, float h, float d, PartPose pose) {
        PartDefinition part = parent.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v)
                .m_171488_(x, y, z, w, h, d, new CubeDeformation(PieceMeshes.PIECE_GROW)), pose);
        part.m_171599_(skinName, CubeListBuilder.m_171558_().m_171514_(u, v)
                .m_171481_(x, y, z, w, h, d), PartPose.f_171404_);
        return part;
    }
}
