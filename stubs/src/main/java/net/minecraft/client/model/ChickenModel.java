// Stand-in for the host's net.minecraft.client.model.ChickenModel: only what the mods call.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/** The chicken: head with beak and wattle, body, two legs and two wings. */
public class ChickenModel<T extends Entity> extends AgeableListModel<T> {

    private final ModelPart head;
    private final ModelPart beak;
    private final ModelPart redThing;
    private final ModelPart body;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public ChickenModel(ModelPart root) {
        this.head = root.m_171324_("head");
        this.beak = root.m_171324_("beak");
        this.redThing = root.m_171324_("red_thing");
        this.body = root.m_171324_("body");
        this.rightLeg = root.m_171324_("right_leg");
        this.leftLeg = root.m_171324_("left_leg");
        this.rightWing = root.m_171324_("right_wing");
        this.leftWing = root.m_171324_("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-2.0F, -6.0F, -2.0F, 4.0F, 6.0F, 3.0F),
                PartPose.m_171419_(0.0F, 15.0F, -4.0F));
        root.m_171599_("beak", CubeListBuilder.m_171558_().m_171514_(14, 0).m_171481_(-2.0F, -4.0F, -4.0F, 4.0F, 2.0F, 2.0F),
                PartPose.m_171419_(0.0F, 15.0F, -4.0F));
        root.m_171599_("red_thing", CubeListBuilder.m_171558_().m_171514_(14, 4).m_171481_(-1.0F, -2.0F, -3.0F, 2.0F, 2.0F, 2.0F),
                PartPose.m_171419_(0.0F, 15.0F, -4.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 9).m_171481_(-3.0F, -4.0F, -3.0F, 6.0F, 8.0F, 6.0F),
                PartPose.m_171423_(0.0F, 16.0F, 0.0F, (float) (Math.PI / 2.0), 0.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(26, 0).m_171481_(-1.0F, 0.0F, -3.0F, 3.0F, 5.0F, 3.0F),
                PartPose.m_171419_(-2.0F, 19.0F, 1.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(26, 0).m_171481_(-1.0F, 0.0F, -3.0F, 3.0F, 5.0F, 3.0F),
                PartPose.m_171419_(1.0F, 19.0F, 1.0F));
        root.m_171599_("right_wing", CubeListBuilder.m_171558_().m_171514_(24, 13).m_171481_(0.0F, 0.0F, -3.0F, 1.0F, 4.0F, 6.0F),
                PartPose.m_171419_(-4.0F, 13.0F, 0.0F));
        root.m_171599_("left_wing", CubeListBuilder.m_171558_().m_171514_(24, 13).m_171481_(-1.0F, 0.0F, -3.0F, 1.0F, 4.0F, 6.0F),
                PartPose.m_171419_(4.0F, 13.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    @Override
    protected Iterable<ModelPart> m_5607_() {
        return List.of(head, beak, redThing);
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return List.of(body, rightLeg, leftLeg, rightWing, leftWing);
    }

    /** Head follows the look, legs walk and the wings flap with age. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        float yaw = (float) Math.toRadians(netHeadYaw);
        float pitch = (float) Math.toRadians(headPitch);
        for (ModelPart part : m_5607_()) {
            part.f_104204_ = yaw;
            part.f_104203_ = pitch;
        }
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        rightLeg.f_104203_ = swing * 1.4F * limbSwingAmount;
        leftLeg.f_104203_ = -swing * 1.4F * limbSwingAmount;
        // The flap is computed here from sin(ageInTicks × 0.5) and runs from 0 to 1 (at ageInTicks
        // 0 it is 0.5). The game's chicken model uses ageInTicks itself as the wing angle instead,
        // because its renderer passes the wing flap in that argument.
        float flap = (float) Math.sin(ageInTicks * 0.5F) * 0.5F + 0.5F;
        rightWing.f_104205_ = flap;
        leftWing.f_104205_ = -flap;
    }
}
