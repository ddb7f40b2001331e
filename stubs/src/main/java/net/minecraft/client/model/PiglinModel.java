// Stand-in for the host's net.minecraft.client.model.PiglinModel: only what the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Mob;

/** The player-shaped model with a snout and two ears on the head. */
public class PiglinModel<T extends Mob> extends PlayerModel<T> {

    /** The right ear (hidden on some kinds). */
    public final ModelPart f_170807_;

    public PiglinModel(ModelPart root) {
        super(root, false);
        this.f_170807_ = f_102808_.m_171324_("right_ear");
    }

    /** The player tree with a wider head and ears on it. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = PlayerModel.createMesh(0.0F, false);
        // The head here is a single wide box. The game's piglin head also carries small snout
        // boxes in front, and its model swings the ears in setupAnim, which this stub does not do.
        PartDefinition head = mesh.m_171576_().m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-5.0F, -8.0F, -4.0F, 10.0F, 8.0F, 8.0F), PartPose.f_171404_);
        head.m_171599_("left_ear", CubeListBuilder.m_171558_().m_171514_(51, 6)
                .m_171481_(0.0F, 0.0F, -2.0F, 1.0F, 5.0F, 4.0F), PartPose.m_171423_(4.5F, -6.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        head.m_171599_("right_ear", CubeListBuilder.m_171558_().m_171514_(39, 6)
                .m_171481_(-1.0F, 0.0F, -2.0F, 1.0F, 5.0F, 4.0F), PartPose.m_171423_(-4.5F, -6.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
