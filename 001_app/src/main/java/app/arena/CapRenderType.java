package app.arena;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

/**
 * Tipo de render propio para las caras del corte, sobre el atlas de bloques.
 * La clase solo existe para llegar a los miembros protegidos de {@code RenderType}.
 */
final class CapRenderType extends RenderType {

    /**
     * Private and never called; it exists only so the class can reach the protected members.
     */
    private CapRenderType() {
        super("tlj_tapa", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                256, false, false, () -> {
        }, () -> {
        });
    }

    /** El tipo con que se pintan las caras del corte. */
    static final RenderType capCutout = m_173215_(
            "tlj_tapas_del_corte", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 1 << 18, true, false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(CapRenderType.f_173113_)
                    .m_173290_(new RenderStateShard.TextureStateShard(
                            TextureAtlas.f_118259_, false, true))
                    .m_110685_(CapRenderType.f_110134_)
                    .m_110671_(CapRenderType.f_110152_)
                    .m_110677_(CapRenderType.f_110154_)
                    .m_110691_(true));
}
