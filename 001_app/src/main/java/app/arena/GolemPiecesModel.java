/*
 * Builds the iron golem piece layer on a 128x128 texture from six named parts. Each part holds a
 * cube grown by PieceMeshes.PIECE_GROW, with an ungrown copy under the given skin name that uses
 * the same box and texture offsets. The part helper handles every part, so each one gets exactly
 * one piece cube and one skin cube, both with the same mirror flag.
 */
package app.arena;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Piezas del golem de hierro: las seis partes del modelo vanilla con los mismos cubos y zonas de
 * textura, un poco mayores, y cada una con su copia de piel que SkinLayer oculta.
 */
final class GolemPiecesModel {

    private GolemPiecesModel() {}

    static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Pivots as in the vanilla model; SkinLayer copies the main model's poses every frame.
        part(root, "head", "piel_cabeza", 0, 0, -4.0F, -12.0F, -5.5F, 8.0F, 10.0F, 8.0F,
                PartPose.m_171419_(0.0F, -7.0F, -2.0F), false);
        part(root, "body", "piel_torso", 0, 40, -9.0F, -2.0F, -6.0F, 18.0F, 12.0F, 11.0F,
                PartPose.m_171419_(0.0F, -7.0F, 0.0F), false);
        part(root, "right_arm", "piel_brazo_der", 60, 21, -13.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F,
                PartPose.m_171419_(0.0F, -7.0F, 0.0F), false);
        part(root, "left_arm", "piel_brazo_izq", 60, 58, 9.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F,
                PartPose.m_171419_(0.0F, -7.0F, 0.0F), false);
        part(root, "right_leg", "piel_pierna_der", 37, 0, -3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F,
                PartPose.m_171419_(-4.0F, 11.0F, 0.0F), false);
        // Only the left leg passes mirror = true, which flips its area at u 60; the arms keep
        // separate areas at v 21 and v 58 instead of mirroring one.
        part(root, "left_leg", "piel_pierna_izq", 60, 0, -3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F,
                PartPose.m_171419_(5.0F, 11.0F, 0.0F), true);
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    private static void part(PartDefinition root, String name, String skinName, int u, int v,
            float x, float y, float z, float w, float h, float d, PartPose pose, boolean mirror) {
        // The piece cube gets a CubeDeformation of PIECE_GROW, so it stands that many pixels
        // outside the box on every side.
        PartDefinition part = root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v)
                .m_171555_(mirror).m_171488_(x, y, z, w, h, d,
                        new CubeDeformation(PieceMeshes.PIECE_GROW)), pose);
        // The skin copy repeats u, v, mirror and the box but takes no deformation, and its pose is
        // PartPose.f_171404_ rather than the pivot passed in.
        part.m_171599_(skinName, CubeListBuilder.m_171558_().m_171514_(u, v)
                .m_171555_(mirror).m_171481_(x, y, z, w, h, d), PartPose.f_171404_);
    }
}
