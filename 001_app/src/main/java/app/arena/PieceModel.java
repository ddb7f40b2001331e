/*
 * Builds the arena-piece layer for the HUMANO humanoid mesh with PIECE_GROW, and adds a
 * three-segment tail to the body part that the callback receives. Each segment is a child of the
 * one before it.
 */
package app.arena;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Piezas de Bills: cuerpo de jugador ancho con una cola de tres tramos en la espalda. */
final class PieceModel {

    private PieceModel() {}

    static LayerDefinition createBodyLayer() {
        return PieceMeshes.humanoid(PieceMeshes.HUMANO, PieceMeshes.PIECE_GROW, body -> {
            // The tail starts low on the back (y 10, z 2) and each segment hangs from the end of
            // the one before, so swinging the base carries the other two. The base droops and the
            // next two segments curl back up; PieceLayer keeps these angles as the rest pose.
            PartDefinition base = body.m_171599_("cola_base", CubeListBuilder.m_171558_()
                    .m_171514_(32, 0).m_171481_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 5.0F),
                    PartPose.m_171423_(0.0F, 10.0F, 2.0F, -0.5F, 0.0F, 0.0F));
            // The middle pivot sits at z 5, which is the base cube's length, and the tip pivot
            // sits at z 4, the middle cube's length. So each joint lands on the previous segment's
            // end. The pitch summed at the tip is -0.5 + 0.35 + 0.35 = 0.2 rad.
            PartDefinition mid = base.m_171599_("cola_medio", CubeListBuilder.m_171558_()
                    .m_171514_(32, 8).m_171481_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 4.0F),
                    PartPose.m_171423_(0.0F, 0.0F, 5.0F, 0.35F, 0.0F, 0.0F));
            mid.m_171599_("cola_punta", CubeListBuilder.m_171558_()
                    .m_171514_(48, 0).m_171481_(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 4.0F),
                    PartPose.m_171423_(0.0F, 0.0F, 4.0F, 0.35F, 0.0F, 0.0F));
        });
    }
}
