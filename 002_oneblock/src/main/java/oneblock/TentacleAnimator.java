/*
 * Moves one wing model, built from three nested joints that each carry a group of child parts,
 * from a width factor and a clock. The constructor finds every part by name once; animate then
 * works out the three joint bends, writes them scaled by scale, and hands each group of child
 * parts the sum of the bends above it. Each call overwrites the same rotation fields, so animate
 * can run every frame with no reset in between.
 */
package oneblock;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Animates one wing: shoulder, elbow and wrist plus the chains of parts
 * hanging from each of them.
 */
final class TentacleAnimator {
    private final ModelPart shoulder;
    private final ModelPart elbow;
    private final ModelPart wrist;
    private final ModelPart[] tentacles;
    private final ModelPart[] segments;
    private final ModelPart[] pincers;
    private final int scale;

    /** Phase speed and the phase offsets that keep the joints out of step. */
    private static final float PHASE_SCALE = 0.8F;
    private static final float PHASE_GAP_1 = 0.8F;
    private static final float PHASE_GAP_2 = 1.5F;
    private static final float REST_ELBOW = 1.15F;
    private static final float REST_SHOULDER = -2.9F;
    private static final float REST_WRIST = 3.0F;
    private static final float BASE_TILT = 0.15F;

    /**
     * The root must contain "ala" holding "hombro", which holds "codo", which holds "muneca";
     * child names are a prefix plus an index, such as "t0" to "t2" and then "c0" to "c2".
     */
    TentacleAnimator(ModelPart root, int scale) {
        this.scale = scale;
        this.shoulder = root.m_171324_("ala").m_171324_("hombro");
        this.elbow = this.shoulder.m_171324_("codo");
        this.wrist = this.elbow.m_171324_("muneca");
        this.tentacles = collectParts(this.shoulder, "t", 3, "c", 3);
        this.segments = collectParts(this.elbow, "s", 4, "b", 3);
        this.pincers = collectParts(this.wrist, "p", 5, "a", 3);
    }

    private static ModelPart[] collectParts(ModelPart part, String firstPrefix, int firstCount,
                                            String secondPrefix, int secondCount) {
        // The first prefix fills indices 0 to firstCount-1 and the second fills the rest, so the
        // shoulder gets 3 + 3 = 6 entries.
        ModelPart[] parts = new ModelPart[firstCount + secondCount];

        for (int i = 0; i < firstCount; i++) {
            parts[i] = part.m_171324_(firstPrefix + i);
        }

        for (int i = 0; i < secondCount; i++) {
            parts[firstCount + i] = part.m_171324_(secondPrefix + i);
        }

        return parts;
    }

    void animate(float widthScale, float clock) {
        // The elbow is driven at elapsed minus PHASE_GAP_1 and the wrist at elapsed minus
        // PHASE_GAP_2, so the three joints reach their peaks at different times.
        float elapsed = clock * PHASE_SCALE;
        // The factor (1 - widthScale) removes this lift at widthScale 1 and halves its 0.04 weight
        // to 0.02 at 0.5.
        float lift = (1.0F - widthScale) * 0.04F * Mth.m_14031_(clock * 0.1F);
        float shoulderBend = Mth.m_14179_(widthScale, REST_ELBOW, -0.35F + 0.6F * wobble(elapsed)) + lift;
        float elbowBend = Mth.m_14179_(widthScale, REST_SHOULDER, BASE_TILT + 0.3F * wobble(elapsed - PHASE_GAP_1));
        float wristBend = Mth.m_14179_(widthScale, REST_WRIST, 0.2F + 0.4F * wobble(elapsed - PHASE_GAP_2));
        this.shoulder.f_104205_ = this.scale * shoulderBend;
        this.elbow.f_104205_ = this.scale * elbowBend;
        this.wrist.f_104205_ = this.scale * wristBend;
        this.shoulder.f_104204_ = -this.scale * Mth.m_14179_(widthScale, 0.1F, 0.3F + 0.15F * Mth.m_14089_(elapsed));
        this.animateChain(this.tentacles, shoulderBend, widthScale, elapsed);
        this.animateChain(this.segments, shoulderBend + elbowBend, widthScale, elapsed);
        this.animateChain(this.pincers, shoulderBend + elbowBend + wristBend, widthScale, elapsed);
    }

    private void animateChain(ModelPart[] chain, float bend, float widthScale, float clock) {
        for (int i = 0; i < chain.length; i++) {
            float rest = chain[i].m_233566_().f_171410_;
            // Subtracting the scaled bend of the joints above offsets the parent rotation this
            // part inherits.
            float inventoryPose = rest * BASE_TILT - this.scale * bend;
            chain[i].f_104205_ = Mth.m_14179_(widthScale, inventoryPose,
                    rest + this.scale * 0.07F * Mth.m_14031_(clock - i * 0.6F));
            chain[i].f_104203_ = -widthScale * 0.3F * Mth.m_14089_(clock - i * 0.4F);
        }
    }

    private static float wobble(float clock) {
        // The result of Mth.m_14031_ on the clock is fed back into the argument of a second call
        // with weight 0.6.
        return Mth.m_14031_(clock + 0.6F * Mth.m_14031_(clock));
    }
}
