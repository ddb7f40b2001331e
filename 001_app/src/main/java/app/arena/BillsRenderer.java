/*
 * Draws the Bills player model with one fixed skin whatever the entity. The constructor drops the
 * inherited layers and adds a glowing eyes layer and the piece layer in that order. Both the skin
 * lookup and the texture lookup resolve to the same texture.
 */
package app.arena;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Renderer for Bills: a fixed skin, a glowing eyes layer and the piece layer.
 */
public final class BillsRenderer extends ArenaPlayerRenderer {

    static final ResourceLocation BILLS_TEXTURE =
            ResourceLocation.m_135820_("panetonlive_arena:textures/entity/bills.png");

    static final ResourceLocation BILLS_EYES_TEXTURE =
            ResourceLocation.m_135820_("panetonlive_arena:textures/entity/bills_ojos.png");

    /**
     * Built once when the class loads from the eyes texture, then shared by every renderer
     * instance.
     */
    static final RenderType EYES_RENDER_TYPE = RenderType.m_110488_(BILLS_EYES_TEXTURE);

    public BillsRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Replace the inherited layers with the eyes layer and the piece layer.
        f_115291_.clear();
        // Anonymous eyes layer whose render-type override returns the shared EYES_RENDER_TYPE
        // instead of building a new one.
        m_115326_(new EyesLayer<PlayerMob, PlayerModel<PlayerMob>>(this) {
            @Override
            public RenderType m_5708_() {
                return EYES_RENDER_TYPE;
            }
        });
        m_115326_(new PieceLayer(this));
    }

    @Override
    protected boolean isSlim(PlayerMob player) {
        // Reports the non-slim variant for every entity.
        return false;
    }

    @Override
    public ResourceLocation getSkin(PlayerMob player) {
        return BILLS_TEXTURE;
    }

    @Override
    public ResourceLocation m_5478_(PlayerMob entity) {
        return getSkin(entity);
    }
}
