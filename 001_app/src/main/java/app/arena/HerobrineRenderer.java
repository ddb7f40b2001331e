/*
 * Draws Herobrine with the arena player renderer, overriding the skin lookup to return one fixed
 * texture for every PlayerMob and forcing the wide arm model. The constructor adds an EyesLayer
 * whose render type is the shared EYES_RENDER_TYPE, so the eyes texture is drawn as a separate
 * layer over the skin.
 */
package app.arena;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderer for Herobrine: the arena player model with a fixed skin and a glowing eyes layer. The
 * piece overlay comes from PieceLayers, which adds it to this renderer by entity type.
 */
public final class HerobrineRenderer extends ArenaPlayerRenderer {

    static final ResourceLocation HEROBRINE_TEXTURE =
            ResourceLocation.m_135820_("panetonlive_arena:textures/entity/herobrine.png");

    static final ResourceLocation HEROBRINE_EYES_TEXTURE =
            ResourceLocation.m_135820_("panetonlive_arena:textures/entity/herobrine_ojos.png");

    /** Built once from the eyes texture and returned by the eyes layer below. */
    static final RenderType EYES_RENDER_TYPE = RenderType.m_110488_(HEROBRINE_EYES_TEXTURE);

    public HerobrineRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // The layer is created with this renderer and handed to m_115326_, and its m_5708_
        // override returns the static render type instead of building one on each call.
        m_115326_(new EyesLayer<PlayerMob, PlayerModel<PlayerMob>>(this) {
            @Override
            public RenderType m_5708_() {
                return EYES_RENDER_TYPE;
            }
        });
    }

    @Override
    protected boolean isSlim(PlayerMob player) {
        // Always the wide arm model, like every statue.
        return false;
    }

    @Override
    public ResourceLocation getSkin(PlayerMob player) {
        // The player argument is ignored, so every Herobrine shares this skin.
        return HEROBRINE_TEXTURE;
    }
}
