/*
 * Builds the geometry for a large creature model as one static factory, with no state. The part
 * tree hangs from a root part "bone". Under it are a body with a chest ("pecho") that carries the
 * head and two arms ending in forearms and elbows, and two legs made of knee and ankle parts. Each
 * child's pose is an offset from its parent, and some also carry three rotation angles in radians.
 * The result is tied to a 128×192 texture.
 */
package app.arena;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * A holder for the factory only; it has no fields.
 */
final class CreatureModelLayer {

    /**
     * Private so that no instance is ever made; callers use createBodyLayer directly.
     */
    private CreatureModelLayer() {}

    /**
     * Each call builds a fresh mesh. The two-int calls before each cube pick its texture offset,
     * and the six floats give its corner and its size in model units.
     */
    static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The bone pivot sits at y 24 in root space, and all other parts are offset from it. Its
        // own cube spans x -7.5..7.5, y -15..-10 and z -5.5..5.5, which forms the hips.
        PartDefinition bone = root.m_171599_("bone", CubeListBuilder.m_171558_().m_171514_(38, 106).m_171488_(-7.5F, -15.0F, -5.5F, 15.0F, 5.0F, 11.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // The body pivot lies 16 units above the bone. Its side cubes repeat the same size at x -9
        // and x 6. The second one uses texture offset (66,150) and is switched to mirrored
        // texturing, then switched back with false.
        PartDefinition body = bone.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171488_(-7.0F, -10.0F, -5.0F, 14.0F, 8.0F, 10.0F, new CubeDeformation(0.0F))
                .m_171514_(94, 20).m_171488_(-6.0F, -5.0F, -6.0F, 12.0F, 6.0F, 2.0F, new CubeDeformation(0.0F))
                .m_171514_(94, 28).m_171488_(-5.0F, -11.0F, -6.0F, 10.0F, 7.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 150).m_171488_(-8.0F, -8.0F, 4.0F, 16.0F, 8.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(40, 150).m_171488_(-9.0F, -9.0F, -5.0F, 3.0F, 9.0F, 9.0F, new CubeDeformation(0.0F))
                .m_171514_(66, 150).m_171480_().m_171488_(6.0F, -9.0F, -5.0F, 3.0F, 9.0F, 9.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, -16.0F, 0.0F));
        // The spine spikes share texture offset (90,106). Each is tilted 0.6109 rad, about 35°,
        // around x, so it leans back from z 5.
        body.m_171599_("hueso_espina_4_r1", CubeListBuilder.m_171558_().m_171514_(90, 106).m_171488_(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.0F, 5.0F, 0.6109F, 0.0F, 0.0F));
        body.m_171599_("hueso_espina_3_r1", CubeListBuilder.m_171558_().m_171514_(90, 106).m_171488_(-1.0F, -8.0F, -1.0F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -8.0F, 5.0F, 0.6109F, 0.0F, 0.0F));
        // The chest pivot sits 9 above the body, which puts it 25 above the bone. Each paired cube
        // on the right is repeated at the mirrored x with the same texture offset and mirrored
        // texturing.
        PartDefinition pecho = body.m_171599_("pecho", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-10.0F, -9.0F, -6.0F, 20.0F, 8.0F, 12.0F, new CubeDeformation(0.0F))
                .m_171514_(50, 20).m_171488_(-11.0F, -7.0F, -4.0F, 2.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(50, 20).m_171480_().m_171488_(9.0F, -7.0F, -4.0F, 2.0F, 10.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(0, 20).m_171488_(-8.0F, -13.0F, -4.0F, 16.0F, 5.0F, 9.0F, new CubeDeformation(0.0F))
                .m_171514_(70, 20).m_171488_(-4.0F, -8.0F, -8.0F, 8.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(70, 28).m_171488_(-9.5F, -8.0F, -7.0F, 9.0F, 6.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(70, 28).m_171480_().m_171488_(0.5F, -8.0F, -7.0F, 9.0F, 6.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(0, 130).m_171488_(-9.0F, -8.0F, 5.0F, 18.0F, 9.0F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(44, 130).m_171488_(-12.0F, -5.0F, -3.0F, 4.0F, 10.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(70, 130).m_171480_().m_171488_(8.0F, -5.0F, -3.0F, 4.0F, 10.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, -9.0F, 0.0F));
        // The two trapezius pieces face each other. The left one spans x 0..7 at offset +1 and
        // turns +0.4887 rad (about 28°) on z, and the right one spans -7..0 at -1 and turns the
        // opposite way.
        pecho.m_171599_("piel_trapecio_izq_r1", CubeListBuilder.m_171558_().m_171514_(104, 38).m_171480_().m_171488_(0.0F, -2.0F, -3.0F, 7.0F, 4.0F, 5.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(1.0F, -12.0F, 0.0F, 0.0F, 0.0F, 0.4887F));
        pecho.m_171599_("piel_trapecio_der_r1", CubeListBuilder.m_171558_().m_171514_(104, 38).m_171488_(-7.0F, -2.0F, -3.0F, 7.0F, 4.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -12.0F, 0.0F, 0.0F, 0.0F, -0.4887F));
        pecho.m_171599_("hueso_espina_2_r1", CubeListBuilder.m_171558_().m_171514_(90, 106).m_171488_(-1.0F, -8.0F, -1.5F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -5.0F, 6.0F, 0.6109F, 0.0F, 0.0F));
        // The top spike leans less than the others, 0.4363 rad (about 25°) against 0.6109.
        pecho.m_171599_("hueso_espina_1_r1", CubeListBuilder.m_171558_().m_171514_(90, 106).m_171488_(-1.0F, -8.0F, -1.0F, 2.0F, 8.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -11.0F, 4.0F, 0.4363F, 0.0F, 0.0F));
        // The head hangs forward of the chest, 5 units toward -z. Its face cubes reach z -8.6 to
        // -8.8, just in front of the head cube's front face at -8, so they stand out from it.
        PartDefinition head = pecho.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 38).m_171488_(-4.5F, 0.0F, -8.0F, 9.0F, 8.0F, 8.0F, new CubeDeformation(0.0F))
                .m_171514_(34, 46).m_171488_(-5.0F, 1.0F, -8.6F, 10.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(114, 106).m_171488_(-1.0F, 4.0F, -8.8F, 2.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(106, 106).m_171488_(2.0F, 6.0F, -8.3F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(106, 106).m_171488_(-3.0F, 6.0F, -8.3F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -9.0F, -5.0F));
        // The jaw pivots near the head's lower front edge, at y 7.5 and z -3.5, and opens downward
        // by -0.4363 rad, about -25°, on x.
        head.m_171599_("piel_mandibula_r1", CubeListBuilder.m_171558_().m_171514_(34, 38).m_171488_(-4.0F, 0.0F, -5.0F, 8.0F, 3.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 7.5F, -3.5F, -0.4363F, 0.0F, 0.0F));
        // The right arm sits 14 units to the side of the chest. It tilts -0.1745 rad (about -10°)
        // on x and 0.2443 rad (about 14°) on z. The left arm copies this with +14 and -0.2443.
        PartDefinition right_arm = pecho.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(60, 38).m_171488_(-5.0F, -6.0F, -6.0F, 10.0F, 12.0F, 12.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 54).m_171488_(-4.0F, -8.0F, -5.0F, 8.0F, 2.0F, 10.0F, new CubeDeformation(0.0F))
                .m_171514_(36, 54).m_171488_(-3.0F, -1.0F, -8.0F, 6.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-14.0F, -5.0F, 0.0F, -0.1745F, 0.0F, 0.2443F));
        // Two shoulder spikes of lengths 5 and 7 share texture offset (98,106). They lean outward
        // by -0.6109 rad and -0.3491 rad, about 35° and 20°, on z.
        right_arm.m_171599_("hueso_pincho_der_2_r1", CubeListBuilder.m_171558_().m_171514_(98, 106).m_171488_(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-2.0F, -6.0F, 2.0F, 0.0F, 0.0F, -0.6109F));
        right_arm.m_171599_("hueso_pincho_der_1_r1", CubeListBuilder.m_171558_().m_171514_(98, 106).m_171488_(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.0F, -7.0F, -1.0F, 0.0F, 0.0F, -0.3491F));
        // The forearm pivot is at y 6, the bottom edge of the arm cube, which spans y -6..6. This
        // joins it to the arm's base, and its slight z tilt of -0.1047 rad (about 6°) bends it
        // inward.
        PartDefinition antebrazo_der = right_arm.m_171599_("antebrazo_der", CubeListBuilder.m_171558_().m_171514_(60, 62).m_171488_(-4.5F, 0.0F, -5.0F, 9.0F, 10.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 6.0F, 0.0F, 0.0F, 0.0F, -0.1047F));
        // The small spike sits at the forearm cube's bottom (y 10) and its back face (z 5.5),
        // leaning 0.5236 rad, about 30°.
        antebrazo_der.m_171599_("hueso_codo_der_r1", CubeListBuilder.m_171558_().m_171514_(110, 106).m_171488_(-0.5F, -4.0F, -0.5F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 10.0F, 5.5F, 0.5236F, 0.0F, 0.0F));
        // The elbow part starts at y 10, where the 10-tall forearm cube ends, and is pitched
        // -0.384 rad (about 22°). Its three 1×2×1 cubes at x 3, -0.5 and -4 sit at z -8, ahead of
        // the 12-deep block behind them.
        antebrazo_der.m_171599_("codo_der", CubeListBuilder.m_171558_().m_171514_(0, 66).m_171488_(-5.0F, 0.0F, -5.5F, 10.0F, 8.0F, 11.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 85).m_171488_(-5.5F, 7.0F, -6.0F, 11.0F, 8.0F, 12.0F, new CubeDeformation(0.0F))
                .m_171514_(46, 85).m_171488_(-5.5F, 8.0F, -7.0F, 11.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(120, 106).m_171488_(3.0F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(120, 106).m_171488_(-0.5F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(120, 106).m_171488_(-4.0F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.384F, 0.0F, 0.0F));
        // Same three cubes and texture offsets as the right arm, each wrapped in the mirror-on and
        // mirror-off calls, so the texture is flipped for this side.
        PartDefinition left_arm = pecho.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(60, 38).m_171480_().m_171488_(-5.0F, -6.0F, -6.0F, 10.0F, 12.0F, 12.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(0, 54).m_171480_().m_171488_(-4.0F, -8.0F, -5.0F, 8.0F, 2.0F, 10.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(36, 54).m_171480_().m_171488_(-3.0F, -1.0F, -8.0F, 6.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(14.0F, -5.0F, 0.0F, -0.1745F, 0.0F, -0.2443F));
        // The left arm has a single shoulder spike. It matches the right arm's longer one in size,
        // with the x offset and z angle negated.
        left_arm.m_171599_("hueso_pincho_izq_1_r1", CubeListBuilder.m_171558_().m_171514_(98, 106).m_171488_(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -7.0F, -1.0F, 0.0F, 0.0F, 0.3491F));
        PartDefinition antebrazo_izq = left_arm.m_171599_("antebrazo_izq", CubeListBuilder.m_171558_().m_171514_(60, 62).m_171480_().m_171488_(-4.5F, 0.0F, -5.0F, 9.0F, 10.0F, 10.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(0.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.1047F));
        // The three front cubes are listed in reverse order compared with the right elbow, but
        // they land at the same x positions, 3, -0.5 and -4.
        antebrazo_izq.m_171599_("codo_izq", CubeListBuilder.m_171558_().m_171514_(0, 66).m_171480_().m_171488_(-5.0F, 0.0F, -5.5F, 10.0F, 8.0F, 11.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(0, 85).m_171480_().m_171488_(-5.5F, 7.0F, -6.0F, 11.0F, 8.0F, 12.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(46, 85).m_171480_().m_171488_(-5.5F, 8.0F, -7.0F, 11.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)).m_171555_(false)
                .m_171514_(120, 106).m_171488_(-4.0F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(120, 106).m_171488_(-0.5F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F))
                .m_171514_(120, 106).m_171488_(3.0F, 13.0F, -8.0F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 10.0F, 0.0F, -0.384F, 0.0F, 0.0F));
        // The leg hangs from y -14, inside the hip cube. Its chain of cube heights, 8 for the leg,
        // 4 for the knee and 2 for the ankle, ends at -14 + 8 + 4 + 2 = 0, which is the bone's
        // pivot height (ignoring the 0.1047 rad tilt).
        PartDefinition right_leg = bone.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(46, 90).m_171488_(-4.0F, 0.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.0F, -14.0F, 0.0F, 0.0F, 0.0F, 0.1047F));
        // The knee offset of 8 equals the leg cube's height, and the ankle offset of 4 equals the
        // knee cube's height, so each segment starts where the one above ends.
        PartDefinition rodilla_der = right_leg.m_171599_("rodilla_der", CubeListBuilder.m_171558_().m_171514_(78, 90).m_171488_(-3.5F, 0.0F, -3.5F, 7.0F, 4.0F, 7.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        rodilla_der.m_171599_("tobillo_der", CubeListBuilder.m_171558_().m_171514_(0, 106).m_171488_(-4.5F, 0.0F, -6.0F, 9.0F, 2.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        // Mirror of the right leg: x +5 instead of -5, the opposite z tilt, and mirrored texturing
        // on all three segments.
        PartDefinition left_leg = bone.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(46, 90).m_171480_().m_171488_(-4.0F, 0.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171423_(5.0F, -14.0F, 0.0F, 0.0F, 0.0F, -0.1047F));
        PartDefinition rodilla_izq = left_leg.m_171599_("rodilla_izq", CubeListBuilder.m_171558_().m_171514_(78, 90).m_171480_().m_171488_(-3.5F, 0.0F, -3.5F, 7.0F, 4.0F, 7.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        rodilla_izq.m_171599_("tobillo_izq", CubeListBuilder.m_171558_().m_171514_(0, 106).m_171480_().m_171488_(-4.5F, 0.0F, -6.0F, 9.0F, 2.0F, 10.0F, new CubeDeformation(0.0F)).m_171555_(false), PartPose.m_171419_(0.0F, 4.0F, 0.0F));
        // Every texture box fits the 128×192 sheet. For example, the cube at (66,150) sized 3×9×9
        // needs 2×(3+9) = 24 columns and 9+9 = 18 rows, which reaches column 90 and row 168.
        return LayerDefinition.m_171565_(mesh, 128, 192);
    }

}
