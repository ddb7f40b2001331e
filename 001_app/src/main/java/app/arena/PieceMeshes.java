/*
 * Builds humanoid layer meshes on a 64x64 texture from a Body of vanilla part sizes and a growth
 * amount. humanoid lays out the head and torso itself and hands each arm and leg to limb, which
 * splits the grown cube into an upper and a lower half and adds one unsplit skin cube. onBody lets
 * a caller hang extra parts from the torso before the limbs are added. The same code serves both
 * pieces and armor, which differ only in grow.
 */
package app.arena;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Mallas de las capas de piezas y de armadura sobre cuerpos humanoides. Cada parte lleva su copia
 * de piel ("piel_*", que las capas ocultan) y, en brazos y piernas, un segmento bajo
 * ("antebrazo_*", "bajo_rodilla_*") que las capas dibujan aparte, con el doblez.
 */
final class PieceMeshes {

    private PieceMeshes() {}

    /** Cuanto sobresale la armadura de la piel, en pixeles. */
    static final float ARMOR_GROW = 1.0F;
    /** Cuanto sobresalen las piezas de la piel; quedan por debajo de la armadura. */
    static final float PIECE_GROW = 0.5F;

    /**
     * Medidas del cuerpo de un mob en pixeles, las mismas que los cubos de su modelo vanilla:
     * cabeza, y ancho, fondo y largo de brazos y piernas. El torso es siempre 8x12x4.
     */
    record Body(float headW, float headH, float headD,
                float armW, float armD, float armLength,
                float legW, float legD, float legLength) {}

    static final Body HUMANO = new Body(8, 8, 8, 4, 4, 12, 4, 4, 12);
    static final Body ESQUELETO = new Body(8, 8, 8, 2, 2, 12, 2, 2, 12);
    static final Body PIGLIN = new Body(10, 8, 8, 4, 4, 12, 4, 4, 12);
    static final Body ALDEANO = new Body(8, 10, 8, 4, 4, 12, 4, 4, 12);
    /**
     * Enderman limbs are 30 pixels long, so each half cube that limb makes is 15.
     */
    static final Body ENDERMAN = new Body(8, 8, 8, 2, 2, 30, 2, 2, 30);

    /**
     * Las poses de las partes las copian las capas del modelo principal en cada frame, asi que
     * aqui solo importan los cubos. Brazos y piernas se parten en el centro de su cubo, que es
     * el pivote del doblez (BendHelper toma el centro del primer cubo de la parte principal).
     */
    static LayerDefinition humanoid(Body b, float grow) {
        // The no-op consumer gives the plain mesh, with nothing extra on the torso.
        return humanoid(b, grow, body -> {});
    }

    /** Igual, y onBody puede colgar partes extra del torso (la cola de Bills). */
    static LayerDefinition humanoid(Body b, float grow, Consumer<PartDefinition> onBody) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation skin = new CubeDeformation(0.0F);
        // Skin cubes never grow, while piece or armor cubes grow by grow on every side, so the
        // piece surface sits outside the skin.
        CubeDeformation piece = new CubeDeformation(grow);

        // The head is centred on x and z and rises from y = 0: a PIGLIN head spans x -5 to 5, z -4
        // to 4 and y -8 to 0.
        float hx = -b.headW() / 2.0F, hz = -b.headD() / 2.0F;
        PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(hx, -b.headH(), hz, b.headW(), b.headH(), b.headD(), piece), PartPose.f_171404_);
        head.m_171599_("piel_cabeza", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(hx, -b.headH(), hz, b.headW(), b.headH(), b.headD(), skin), PartPose.f_171404_);

        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, piece), PartPose.f_171404_);
        body.m_171599_("piel_torso", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, skin), PartPose.f_171404_);
        // Runs after the torso and its skin exist and before the limbs, so any extra parts hang
        // from body.
        onBody.accept(body);

        // Brazo derecho de x = 1 - ancho a 1, izquierdo de -1 a ancho - 1; ambos desde y = -2.
        limb(root, "right_arm", "piel_brazo_der", "antebrazo_der", 40, 1.0F - b.armW(), -2.0F,
                b.armW(), b.armD(), b.armLength(), false, skin, piece);
        limb(root, "left_arm", "piel_brazo_izq", "antebrazo_izq", 40, -1.0F, -2.0F,
                b.armW(), b.armD(), b.armLength(), true, skin, piece);
        // Piernas centradas en su pivote, desde y = 0.
        limb(root, "right_leg", "piel_pierna_der", "bajo_rodilla_der", 0, -b.legW() / 2.0F, 0.0F,
                b.legW(), b.legD(), b.legLength(), false, skin, piece);
        limb(root, "left_leg", "piel_pierna_izq", "bajo_rodilla_izq", 0, -b.legW() / 2.0F, 0.0F,
                b.legW(), b.legD(), b.legLength(), true, skin, piece);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Una extremidad: la mitad alta en la parte, la mitad baja en su hijo. El lado izquierdo usa
     * las mismas zonas de textura en espejo.
     */
    private static PartDefinition limb(PartDefinition root, String name, String skinName,
            String lowerName, int u, float x, float top, float w, float d, float length,
            boolean mirror, CubeDeformation skin, CubeDeformation piece) {
        // The split falls at half the length: a HUMANO arm of 12 becomes two 6-pixel cubes, and
        // the lower one starts at top + 6.
        float half = length / 2.0F;
        float z = -d / 2.0F;
        // The lower half's texture starts below the rows the upper half's box uses, which are
        // depth plus height counted from v 16 and rounded up: HUMANO with d 4 and half 6 gives v
        // 26, and ENDERMAN with d 2 and half 15 gives v 33.
        int lowerV = 16 + (int) Math.ceil(d + half);
        PartDefinition part = root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, 16)
                .m_171555_(mirror).m_171488_(x, top, z, w, half, d, piece), PartPose.f_171404_);
        part.m_171599_(skinName, CubeListBuilder.m_171558_().m_171514_(u, 16)
                .m_171555_(mirror).m_171488_(x, top, z, w, length, d, skin), PartPose.f_171404_);
        part.m_171599_(lowerName, CubeListBuilder.m_171558_().m_171514_(u, lowerV)
                .m_171555_(mirror).m_171488_(x, top + half, z, w, half, d, piece), PartPose.f_171404_);
        return part;
    }
}
