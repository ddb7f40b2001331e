// Stand-in for the host's net.minecraft.client.model.WardenModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.monster.warden.Warden;

/** The warden: a bone holding the legs and the body, which holds the head and the arms. */
public class WardenModel<T extends Warden> extends HierarchicalModel<T> {

    private final ModelPart root;
    /** The bone under the root. */
    protected final ModelPart f_233493_;
    protected final ModelPart f_233494_;
    protected final ModelPart f_233495_;
    protected final ModelPart f_233498_;
    protected final ModelPart f_233499_;
    protected final ModelPart f_233501_;
    protected final ModelPart f_233502_;

    public WardenModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        this.f_233493_ = root.m_171324_("bone");
        this.f_233494_ = f_233493_.m_171324_("body");
        this.f_233495_ = f_233494_.m_171324_("head");
        this.f_233498_ = f_233493_.m_171324_("left_leg");
        this.f_233499_ = f_233494_.m_171324_("left_arm");
        this.f_233501_ = f_233494_.m_171324_("right_arm");
        this.f_233502_ = f_233493_.m_171324_("right_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition bone = mesh.m_171576_().m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // This tree has no tendril or ribcage parts, which the game's warden model carries under
        // the body and head.
        PartDefinition body = bone.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-9.0F, -13.0F, -4.0F, 18.0F, 21.0F, 11.0F), PartPose.m_171419_(0.0F, -21.0F, 0.0F));
        body.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 32)
                .m_171481_(-8.0F, -16.0F, -5.0F, 16.0F, 16.0F, 10.0F), PartPose.m_171419_(0.0F, -13.0F, 0.0F));
        body.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(44, 50)
                .m_171481_(-4.0F, 0.0F, -4.0F, 8.0F, 28.0F, 8.0F), PartPose.m_171419_(-13.0F, -13.0F, 1.0F));
        body.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(0, 58)
                .m_171481_(-4.0F, 0.0F, -4.0F, 8.0F, 28.0F, 8.0F), PartPose.m_171419_(13.0F, -13.0F, 1.0F));
        bone.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(76, 48)
                .m_171481_(-3.1F, 0.0F, -3.0F, 6.0F, 13.0F, 6.0F), PartPose.m_171419_(-5.9F, -13.0F, 0.0F));
        bone.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(76, 76)
                .m_171481_(-2.9F, 0.0F, -3.0F, 6.0F, 13.0F, 6.0F), PartPose.m_171419_(5.9F, -13.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Head follows the look; legs and arms swing while walking. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        f_233495_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_233495_.f_104203_ = (float) Math.toRadians(headPitch);
        // Walking here is a plain cosine swing at rate 0.6662. The game's warden model walks at
        // another rate, caps the swing amount and sways the body and head, and it also plays
        // keyframed animations such as the attack, roar and sonic boom, which this stub lacks.
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        f_233498_.f_104203_ = swing * 1.4F * limbSwingAmount;
        f_233502_.f_104203_ = -swing * 1.4F * limbSwingAmount;
        f_233499_.f_104203_ = -swing * limbSwingAmount;
        f_233501_.f_104203_ = swing * limbSwingAmount;
    }
}
