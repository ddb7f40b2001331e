// Stand-in for the host's net.minecraft.client.model.IronGolemModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.animal.IronGolem;

/** The iron golem: head, body, long arms and two legs under one root. */
public class IronGolemModel<T extends IronGolem> extends HierarchicalModel<T> {

    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public IronGolemModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.rightArm = root.m_171324_("right_arm");
        this.leftArm = root.m_171324_("left_arm");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4.0F, -12.0F, -5.5F, 8.0F, 10.0F, 8.0F),
                PartPose.m_171419_(0.0F, -7.0F, -2.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 40).m_171481_(-9.0F, -2.0F, -6.0F, 18.0F, 12.0F, 11.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(60, 21).m_171481_(-13.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(60, 58).m_171481_(9.0F, -2.5F, -3.0F, 4.0F, 30.0F, 6.0F),
                PartPose.m_171419_(0.0F, -7.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(37, 0).m_171481_(-3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F),
                PartPose.m_171419_(-4.0F, 11.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(60, 0).m_171480_().m_171481_(-3.5F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F),
                PartPose.m_171419_(5.0F, 11.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    /** Head follows the look; arms and legs swing while walking. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        head.f_104204_ = (float) Math.toRadians(netHeadYaw);
        head.f_104203_ = (float) Math.toRadians(headPitch);
        // The swing here is a cosine of limbSwing at rate 0.6662. The game's iron golem model uses
        // a triangle wave of period 13 for legs and arms, and it poses the arms in prepareMobModel
        // for its attack and flower offer, which this stub lacks.
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        rightLeg.f_104203_ = -1.5F * swing * limbSwingAmount;
        leftLeg.f_104203_ = 1.5F * swing * limbSwingAmount;
        rightArm.f_104203_ = swing * limbSwingAmount;
        leftArm.f_104203_ = -swing * limbSwingAmount;
    }
}
