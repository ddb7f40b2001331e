// Stand-in for the host's net.minecraft.client.renderer.entity.PiglinRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PiglinModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Draws the piglin kinds (piglin, brute, zombified), each from its own layers and texture. */
public class PiglinRenderer extends HumanoidMobRenderer<Mob, PiglinModel<Mob>> {

    private final ResourceLocation texture;

    public PiglinRenderer(EntityRendererProvider.Context context, ModelLayerLocation model,
                          ModelLayerLocation innerArmor, ModelLayerLocation outerArmor, boolean noRightEar) {
        super(context, createModel(context, model, noRightEar), 0.5F);
        // Unlike the game's renderer, which looks the texture up by the entity's type, every mob
        // drawn by this renderer shares one texture built from the model layer's path.
        this.texture = new ResourceLocation(model.model().m_135827_(),
                "textures/entity/piglin/" + model.model().m_135815_() + ".png");
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.m_174023_(innerArmor)),
                new HumanoidModel<>(context.m_174023_(outerArmor)), context.m_266367_()));
    }

    private static PiglinModel<Mob> createModel(EntityRendererProvider.Context context, ModelLayerLocation layer,
                                                boolean noRightEar) {
        PiglinModel<Mob> model = new PiglinModel<>(context.m_174023_(layer));
        if (noRightEar) {
            model.f_170807_.f_104207_ = false;
        }
        return model;
    }

    @Override
    public ResourceLocation m_5478_(Mob entity) {
        return texture;
    }
}
