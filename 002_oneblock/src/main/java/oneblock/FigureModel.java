/*
 * Builds the box model of a standing humanoid figure as a tree of named parts rooted at a hip
 * part, and returns it as a layer definition. Each part is made by calling m_171599_ on its parent
 * with a name, a CubeListBuilder of boxes and a PartPose, and the returned PartDefinition is the
 * parent for the next level, so positions chain down the tree. Base body boxes use CubeDeformation
 * 0.0, while the extra boxes layered over them use small values from 0.012 to 0.048. Nothing is
 * shared between calls: each call builds a fresh MeshDefinition.
 */
package oneblock;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Holds only the static builder; the class is package-private and final, so only code in this
 * package can reach it.
 */
final class FigureModel {
	/**
	 * The private constructor stops instances from being made, since the class exists just to host
	 * the static method.
	 */
	private FigureModel() {
	}

	/**
	 * Builds the whole part tree in one pass and wraps it at the end. The order matters only in
	 * that each parent variable must exist before its children are added to it. Calling it twice
	 * gives two separate definitions.
	 */
	static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// The PartDefinition taken from the new mesh is the top of the tree; the only child
		// attached to it directly is the hip, so every other part hangs under it.
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The hip gets an empty CubeListBuilder, so it draws nothing itself and only carries a
		// position of 12 on the second axis for the torso and both legs.
		PartDefinition cadera = partdefinition.m_171599_("cadera", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(0.0F, 12.0F, 0.0F));

		// The empty builder makes this a grouping node at zero offset; it exists only to carry the
		// two small rotated boxes below.
		PartDefinition cadera_detalle = cadera.m_171599_("cadera_detalle", CubeListBuilder.m_171558_(),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// These two boxes sit at x -1 and x 1 at the same height and depth, using the six-value
		// pose, which adds three values after the position.
		PartDefinition cola_2_r1 = cadera_detalle
				.m_171599_("cola_2_r1",
						CubeListBuilder.m_171558_().m_171514_(102, 45).m_171488_(-0.7F, 0.0F, -0.4F, 1.4F, 4.5F, 0.7F,
								new CubeDeformation(0.012F)),
						PartPose.m_171423_(-1.0F, 1.5F, -2.9F, -0.1047F, 0.0F, -0.2094F));

		PartDefinition cola_1_r1 = cadera_detalle
				.m_171599_("cola_1_r1",
						CubeListBuilder.m_171558_().m_171514_(98, 45).m_171488_(-0.7F, 0.0F, -0.4F, 1.4F, 5.0F, 0.7F,
								new CubeDeformation(0.048F)),
						PartPose.m_171423_(1.0F, 1.5F, -2.9F, -0.1047F, 0.0F, 0.1745F));

		// The torso box spans -12 to 0 on the second axis with height 12, so its top edge is 12
		// above the hip. For example, with the hip at 12, the torso top lands at 12 - 12 = 0.
		PartDefinition torso = cadera.m_171599_("torso",
				CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, -12.0F, -2.0F, 8.0F, 12.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// The band is 9 by 2 by 5, one unit larger than the 8 by 12 by 4 torso in width and depth,
		// and it is inflated by 0.024 so it draws over the torso surface.
		PartDefinition torso_detalle = torso
				.m_171599_("torso_detalle",
						CubeListBuilder.m_171558_().m_171514_(64, 45).m_171488_(-4.5F, -3.0F, -2.5F, 9.0F, 2.0F, 5.0F,
								new CubeDeformation(0.024F)),
						PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Attached to the band rather than the torso, so moving or hiding the band also carries
		// this box along.
		PartDefinition nudo_r1 = torso_detalle
				.m_171599_("nudo_r1",
						CubeListBuilder.m_171558_().m_171514_(92, 45).m_171488_(-1.0F, 0.0F, -0.5F, 2.0F, 3.0F, 1.0F,
								new CubeDeformation(0.036F)),
						PartPose.m_171423_(0.0F, -1.0F, -2.5F, -0.1396F, 0.0F, 0.0F));

		// These three boxes measure 8x6x6, 6x8x6 and 6x6x8, each longest along a different axis,
		// with deformations 0.024, 0.036 and 0.048 so their overlapping faces differ. The pose
		// puts them 25 above the torso origin. The tallest box then spans -29 to -21 relative to
		// the torso, one unit above the head top at -12 - 8 = -20.
		PartDefinition torso_esfera = torso
				.m_171599_("torso_esfera",
						CubeListBuilder.m_171558_()
								.m_171514_(80, 88).m_171488_(-4.0F, -3.0F, -3.0F, 8.0F, 6.0F, 6.0F,
										new CubeDeformation(0.024F))
								.m_171514_(64, 100).m_171488_(-3.0F, -4.0F, -3.0F, 6.0F, 8.0F, 6.0F,
										new CubeDeformation(0.036F))
								.m_171514_(88, 100).m_171488_(-3.0F, -3.0F, -4.0F, 6.0F, 6.0F, 8.0F,
										new CubeDeformation(0.048F)),
						PartPose.m_171419_(0.0F, -25.0F, 0.0F));

		// The head pivot is placed at -12, the torso box's top edge. Its 8x8x8 box runs from -8 to
		// 0 above that pivot, so the head sits on the torso.
		PartDefinition cabeza = torso
				.m_171599_("cabeza",
						CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F,
								new CubeDeformation(0.0F)),
						PartPose.m_171419_(0.0F, -12.0F, 0.0F));

		// Four boxes wrap the 8x8x8 head. The first two are slightly larger than the head, and the
		// last two are 1x2x1 boxes on either side at x 4 and x -5, each just outside the head box.
		PartDefinition cabeza_detalle = cabeza
				.m_171599_("cabeza_detalle",
						CubeListBuilder.m_171558_().m_171514_(64, 0).m_171488_(-4.6F, -9.4F, -3.8F, 9.2F, 4.9F, 8.4F,
								new CubeDeformation(0.012F))
								.m_171514_(98, 0).m_171488_(-4.6F, -6.0F, 1.4F, 9.2F, 5.5F, 3.7F,
										new CubeDeformation(0.024F))
								.m_171514_(116, 35).m_171488_(4.0F, -5.0F, -1.0F, 1.0F, 2.0F, 1.0F,
										new CubeDeformation(0.024F))
								.m_171514_(120, 35).m_171488_(-5.0F, -5.0F, -1.0F, 1.0F, 2.0F, 1.0F,
										new CubeDeformation(0.036F)),
						PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// Each of these three-box clusters under the head detail follows one pattern: the boxes
		// shrink in thirds and stack upward from the pivot. Here the widths 3.4, 2.2667 and 1.1333
		// are 3/3, 2/3 and 1/3 of 3.4, and the tops step -0.9, -1.8 and -2.7, so each box sits 0.9
		// higher than the one below.
		PartDefinition flequillo_3_2_r1 = cabeza_detalle
				.m_171599_("flequillo_3_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(112, 35).m_171488_(-0.5667F, -2.7F, -0.39F, 1.1333F, 1.5F, 0.78F,
										new CubeDeformation(0.012F))
								.m_171514_(106, 35).m_171488_(-1.1333F, -1.8F, -0.52F, 2.2667F, 1.5F, 1.04F,
										new CubeDeformation(0.048F))
								.m_171514_(98, 35).m_171488_(-1.7F, -0.9F, -0.65F, 3.4F, 1.9F, 1.3F,
										new CubeDeformation(0.036F)),
						PartPose.m_171423_(2.4F, -8.8F, -4.4F, -2.9322F, 0.0F, -0.0873F));

		// Same three-step pattern scaled from a 3.8 base: the widths are 3.8, 2.5333 and 1.2667,
		// and the depths are 1.4, 1.12 and 0.84, which is 1.0, 0.8 and 0.6 of 1.4.
		PartDefinition flequillo_2_2_r1 = cabeza_detalle
				.m_171599_("flequillo_2_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(94, 35).m_171488_(-0.6333F, -3.3F, -0.42F, 1.2667F, 1.7F, 0.84F,
										new CubeDeformation(0.024F))
								.m_171514_(86, 35).m_171488_(-1.2667F, -2.2F, -0.56F, 2.5333F, 1.7F, 1.12F,
										new CubeDeformation(0.012F))
								.m_171514_(76, 35).m_171488_(-1.9F, -1.1F, -0.7F, 3.8F, 2.1F, 1.4F,
										new CubeDeformation(0.048F)),
						PartPose.m_171423_(0.0F, -8.8F, -4.5F, -2.9671F, 0.0F, 0.2618F));

		PartDefinition flequillo_1_2_r1 = cabeza_detalle
				.m_171599_("flequillo_1_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(72, 35).m_171488_(-0.6333F, -3.0F, -0.42F, 1.2667F, 1.6F, 0.84F,
										new CubeDeformation(0.036F))
								.m_171514_(64, 35).m_171488_(-1.2667F, -2.0F, -0.56F, 2.5333F, 1.6F, 1.12F,
										new CubeDeformation(0.024F))
								.m_171514_(114, 30).m_171488_(-1.9F, -1.0F, -0.7F, 3.8F, 2.0F, 1.4F,
										new CubeDeformation(0.012F)),
						PartPose.m_171423_(-2.4F, -8.8F, -4.4F, -2.9322F, 0.0F, 0.5236F));

		// The clusters from here on are set at the back and sides of the head, at positive
		// third-axis positions from 4.6 down to 0.5, instead of -4.4 to -4.5 at the front.
		PartDefinition atras_2_2_r1 = cabeza_detalle
				.m_171599_("atras_2_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(110, 30).m_171488_(-0.6F, -6.3F, -0.72F, 1.2F, 2.7F, 1.44F,
										new CubeDeformation(0.048F))
								.m_171514_(102, 30).m_171488_(-1.2F, -4.2F, -0.96F, 2.4F, 2.7F, 1.92F,
										new CubeDeformation(0.036F))
								.m_171514_(90, 30).m_171488_(-1.8F, -2.1F, -1.2F, 3.6F, 3.1F, 2.4F,
										new CubeDeformation(0.024F)),
						PartPose.m_171423_(-2.5F, -7.0F, 4.2F, 1.2217F, 0.0F, -0.6109F));

		PartDefinition atras_1_2_r1 = cabeza_detalle
				.m_171599_("atras_1_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(86, 30).m_171488_(-0.6333F, -6.6F, -0.72F, 1.2667F, 2.8F, 1.44F,
										new CubeDeformation(0.012F))
								.m_171514_(76, 30).m_171488_(-1.2667F, -4.4F, -0.96F, 2.5333F, 2.8F, 1.92F,
										new CubeDeformation(0.048F))
								.m_171514_(64, 30).m_171488_(-1.9F, -2.2F, -1.2F, 3.8F, 3.2F, 2.4F,
										new CubeDeformation(0.036F)),
						PartPose.m_171423_(0.0F, -6.0F, 4.6F, 1.6581F, 0.0F, -0.1745F));

		// The right-side clusters have positive x pivots of 4.2 or 3.6, and the left-side ones
		// further down have x -4.2. Their last pose value has the opposite sign to match, such as
		// 1.9548 here against -1.7453 on the left.
		PartDefinition lado_der_3_2_r1 = cabeza_detalle
				.m_171599_("lado_der_3_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(116, 25).m_171488_(-0.5F, -4.5F, -0.6F, 1.0F, 2.1F, 1.2F,
										new CubeDeformation(0.024F))
								.m_171514_(108, 25).m_171488_(-1.0F, -3.0F, -0.8F, 2.0F, 2.1F, 1.6F,
										new CubeDeformation(0.012F))
								.m_171514_(98, 25).m_171488_(-1.5F, -1.5F, -1.0F, 3.0F, 2.5F, 2.0F,
										new CubeDeformation(0.048F)),
						PartPose.m_171423_(4.2F, -3.2F, 2.0F, 0.0F, -0.1396F, 1.9548F));

		PartDefinition lado_der_2_2_r1 = cabeza_detalle
				.m_171599_("lado_der_2_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(94, 25).m_171488_(-0.5333F, -6.0F, -0.66F, 1.0667F, 2.6F, 1.32F,
										new CubeDeformation(0.036F))
								.m_171514_(86, 25).m_171488_(-1.0667F, -4.0F, -0.88F, 2.1333F, 2.6F, 1.76F,
										new CubeDeformation(0.024F))
								.m_171514_(76, 25).m_171488_(-1.6F, -2.0F, -1.1F, 3.2F, 3.0F, 2.2F,
										new CubeDeformation(0.012F)),
						PartPose.m_171423_(4.2F, -5.5F, 1.5F, 0.0F, -0.1047F, 1.3614F));

		PartDefinition lado_der_1_2_r1 = cabeza_detalle
				.m_171599_("lado_der_1_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(72, 25).m_171488_(-0.5667F, -6.3F, -0.66F, 1.1333F, 2.7F, 1.32F,
										new CubeDeformation(0.048F))
								.m_171514_(64, 25).m_171488_(-1.1333F, -4.2F, -0.88F, 2.2667F, 2.7F, 1.76F,
										new CubeDeformation(0.036F))
								.m_171514_(112, 19).m_171488_(-1.7F, -2.1F, -1.1F, 3.4F, 3.1F, 2.2F,
										new CubeDeformation(0.024F)),
						PartPose.m_171423_(3.6F, -8.2F, 1.0F, 0.0698F, 0.0F, 0.733F));

		PartDefinition lado_izq_2_2_r1 = cabeza_detalle
				.m_171599_("lado_izq_2_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(108, 19).m_171488_(-0.5333F, -6.0F, -0.66F, 1.0667F, 2.6F, 1.32F,
										new CubeDeformation(0.012F))
								.m_171514_(100, 19).m_171488_(-1.0667F, -4.0F, -0.88F, 2.1333F, 2.6F, 1.76F,
										new CubeDeformation(0.048F))
								.m_171514_(90, 19).m_171488_(-1.6F, -2.0F, -1.1F, 3.2F, 3.0F, 2.2F,
										new CubeDeformation(0.036F)),
						PartPose.m_171423_(-4.2F, -4.0F, 1.5F, 0.0F, 0.1047F, -1.7453F));

		PartDefinition lado_izq_1_2_r1 = cabeza_detalle
				.m_171599_("lado_izq_1_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(86, 19).m_171488_(-0.5667F, -7.8F, -0.66F, 1.1333F, 3.2F, 1.32F,
										new CubeDeformation(0.024F))
								.m_171514_(78, 19).m_171488_(-1.1333F, -5.2F, -0.88F, 2.2667F, 3.2F, 1.76F,
										new CubeDeformation(0.012F))
								.m_171514_(68, 19).m_171488_(-1.7F, -2.6F, -1.1F, 3.4F, 3.6F, 2.2F,
										new CubeDeformation(0.048F)),
						PartPose.m_171423_(-4.2F, -6.5F, 1.0F, 0.0F, 0.1047F, -1.3265F));

		// The three clusters ending here sit highest on the head, with pivots from -8.5 to -9.2 on
		// the second axis, above the head box top at -8.
		PartDefinition punta_3_2_r1 = cabeza_detalle
				.m_171599_("punta_3_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(64, 19).m_171488_(-0.5667F, -8.1F, -0.66F, 1.1333F, 3.3F, 1.32F,
										new CubeDeformation(0.036F))
								.m_171514_(120, 13).m_171488_(-1.1333F, -5.4F, -0.88F, 2.2667F, 3.3F, 1.76F,
										new CubeDeformation(0.024F))
								.m_171514_(110, 13).m_171488_(-1.7F, -2.7F, -1.1F, 3.4F, 3.7F, 2.2F,
										new CubeDeformation(0.012F)),
						PartPose.m_171423_(-3.2F, -8.5F, 1.0F, 0.0698F, 0.0F, -0.9076F));

		PartDefinition punta_2_2_r1 = cabeza_detalle
				.m_171599_("punta_2_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(106, 13).m_171488_(-0.5667F, -6.9F, -0.72F, 1.1333F, 2.9F, 1.44F,
										new CubeDeformation(0.048F))
								.m_171514_(98, 13).m_171488_(-1.1333F, -4.6F, -0.96F, 2.2667F, 2.9F, 1.92F,
										new CubeDeformation(0.036F))
								.m_171514_(88, 13).m_171488_(-1.7F, -2.3F, -1.2F, 3.4F, 3.3F, 2.4F,
										new CubeDeformation(0.024F)),
						PartPose.m_171423_(1.5F, -9.2F, 0.8F, 0.1396F, 0.0F, 0.2094F));

		PartDefinition punta_1_2_r1 = cabeza_detalle
				.m_171599_("punta_1_2_r1",
						CubeListBuilder.m_171558_()
								.m_171514_(84, 13).m_171488_(-0.6F, -8.4F, -0.72F, 1.2F, 3.4F, 1.44F,
										new CubeDeformation(0.012F))
								.m_171514_(76, 13).m_171488_(-1.2F, -5.6F, -0.96F, 2.4F, 3.4F, 1.92F,
										new CubeDeformation(0.048F))
								.m_171514_(64, 13).m_171488_(-1.8F, -2.8F, -1.2F, 3.6F, 3.8F, 2.4F,
										new CubeDeformation(0.036F)),
						PartPose.m_171423_(-1.0F, -9.2F, 0.5F, 0.1047F, 0.0F, -0.384F));

		// The right arm pivot is 5 across and 10 above the torso origin, which is 2 below the
		// torso top. Its box runs from -1 to 3 across, while the left arm's box runs from -3 to 1,
		// so the two mirror each other.
		PartDefinition brazo_der = torso.m_171599_("brazo_der",
				CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(5.0F, -10.0F, 0.0F));

		// The forearm pivot is 4 down from the shoulder pivot, exactly where the 6-tall upper-arm
		// box that starts at -2 ends, so the forearm box (0 to 6) continues it without a gap.
		PartDefinition antebrazo_der = brazo_der.m_171599_("antebrazo_der",
				CubeListBuilder.m_171558_().m_171514_(40, 22).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(1.0F, 4.0F, 0.0F));

		// The ring spans 3 to 5 on the forearm, 5 wide against the forearm's 4, and is inflated by
		// 0.048 on this side against 0.012 on the left.
		PartDefinition antebrazo_der_detalle = antebrazo_der.m_171599_("antebrazo_der_detalle",
				CubeListBuilder.m_171558_().m_171514_(64, 38).m_171488_(-2.5F, 3.0F, -2.5F, 5.0F, 2.0F, 5.0F,
						new CubeDeformation(0.048F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// The two boxes below the forearm start at 7, one unit past the forearm box's end at 6.
		// Both forearms use the same texture origins (104,79) and (64,88), so editing those
		// texture areas changes both sides.
		PartDefinition antebrazo_der_rafaga_de_ki = antebrazo_der.m_171599_("antebrazo_der_rafaga_de_ki",
				CubeListBuilder.m_171558_().m_171514_(104, 79).m_171488_(-1.5F, 7.0F, -1.5F, 3.0F, 3.0F, 3.0F,
						new CubeDeformation(0.024F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition antebrazo_der_poder = antebrazo_der.m_171599_("antebrazo_der_poder",
				CubeListBuilder.m_171558_().m_171514_(64, 88).m_171488_(-2.0F, 7.0F, -2.0F, 4.0F, 4.0F, 4.0F,
						new CubeDeformation(0.048F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition brazo_izq = torso.m_171599_("brazo_izq",
				CubeListBuilder.m_171558_().m_171514_(32, 48).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(-5.0F, -10.0F, 0.0F));

		// Offset -1 across, mirroring the right forearm's +1, so both forearms line up under their
		// upper-arm boxes.
		PartDefinition antebrazo_izq = brazo_izq.m_171599_("antebrazo_izq",
				CubeListBuilder.m_171558_().m_171514_(32, 54).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(-1.0F, 4.0F, 0.0F));

		PartDefinition antebrazo_izq_detalle = antebrazo_izq.m_171599_("antebrazo_izq_detalle",
				CubeListBuilder.m_171558_().m_171514_(84, 38).m_171488_(-2.5F, 3.0F, -2.5F, 5.0F, 2.0F, 5.0F,
						new CubeDeformation(0.012F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition antebrazo_izq_rafaga_de_ki = antebrazo_izq.m_171599_("antebrazo_izq_rafaga_de_ki",
				CubeListBuilder.m_171558_().m_171514_(104, 79).m_171488_(-1.5F, 7.0F, -1.5F, 3.0F, 3.0F, 3.0F,
						new CubeDeformation(0.036F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition antebrazo_izq_poder = antebrazo_izq.m_171599_("antebrazo_izq_poder",
				CubeListBuilder.m_171558_().m_171514_(64, 88).m_171488_(-2.0F, 7.0F, -2.0F, 4.0F, 4.0F, 4.0F,
						new CubeDeformation(0.012F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// The legs hang from the hip at x 1.9 and x -1.9. Each thigh box spans 0 to 6, and the
		// shin pivot at 6 continues it for another 6, so the feet reach 12 + 6 + 6 = 24 below the
		// root.
		PartDefinition pierna_der = cadera
				.m_171599_("pierna_der",
						CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
								new CubeDeformation(0.0F)),
						PartPose.m_171419_(1.9F, 0.0F, 0.0F));

		// The 5.6-wide overlay starts at -2.5 here, so it runs to 3.1. The left one starts at -3.1
		// and runs to 2.5, mirroring this.
		PartDefinition pierna_der_detalle = pierna_der
				.m_171599_("pierna_der_detalle",
						CubeListBuilder.m_171558_().m_171514_(64, 64).m_171488_(-2.5F, 0.0F, -3.0F, 5.6F, 8.5F, 6.0F,
								new CubeDeformation(0.024F)),
						PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition canilla_der = pierna_der.m_171599_("canilla_der",
				CubeListBuilder.m_171558_().m_171514_(0, 22).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 6.0F, 0.0F));

		// The shin overlay covers only 2 to 6, the lower two thirds of the 6-tall shin box, and is
		// 5 wide around the 4-wide shin.
		PartDefinition canilla_der_detalle = canilla_der.m_171599_("canilla_der_detalle",
				CubeListBuilder.m_171558_().m_171514_(64, 79).m_171488_(-2.5F, 2.0F, -2.5F, 5.0F, 4.0F, 5.0F,
						new CubeDeformation(0.048F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition pierna_izq = cadera
				.m_171599_("pierna_izq",
						CubeListBuilder.m_171558_().m_171514_(16, 48).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
								new CubeDeformation(0.0F)),
						PartPose.m_171419_(-1.9F, 0.0F, 0.0F));

		PartDefinition pierna_izq_detalle = pierna_izq.m_171599_("pierna_izq_detalle",
				CubeListBuilder.m_171558_().m_171514_(88, 64).m_171488_(-3.1F, 0.0F, -3.0F, 5.6F, 8.5F, 6.0F,
						new CubeDeformation(0.036F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		PartDefinition canilla_izq = pierna_izq.m_171599_("canilla_izq",
				CubeListBuilder.m_171558_().m_171514_(16, 54).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F,
						new CubeDeformation(0.0F)),
				PartPose.m_171419_(0.0F, 6.0F, 0.0F));

		PartDefinition canilla_izq_detalle = canilla_izq.m_171599_("canilla_izq_detalle",
				CubeListBuilder.m_171558_().m_171514_(84, 79).m_171488_(-2.5F, 2.0F, -2.5F, 5.0F, 4.0F, 5.0F,
						new CubeDeformation(0.012F)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));
		// Every texture origin passed to m_171514_ in this method stays below 128, within the two
		// 128 values given here with the mesh.
		return LayerDefinition.m_171565_(meshdefinition, 128, 128);
	}
}
