// Stand-in for the host's net.minecraft.client.renderer.entity.DrownedRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.DrownedOuterLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;

/** Draws drowned, with their outer layer. */
public class DrownedRenderer extends AbstractZombieRenderer<Drowned, DrownedModel<Drowned>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/zombie/drowned.png");

    /**
     * Unlike Minecraft's drowned renderer, this one does not tilt a swimming drowned forward.
     */
    public DrownedRenderer(EntityRendererProvider.Context context) {
        super(context, new DrownedModel<>(context.m_174023_(ModelLayers.f_171136_)),
                new DrownedModel<>(context.m_174023_(ModelLayers.f_171137_)),
                new DrownedModel<>(context.m_174023_(ModelLayers.f_171138_)));
        m_115326_(new DrownedOuterLayer<>(this, new DrownedModel<>(context.m_174023_(ModelLayers.f_171139_))));
    }

    @Override
    public ResourceLocation m_5478_(Zombie entity) {
        return TEXTURE;
    }
}
