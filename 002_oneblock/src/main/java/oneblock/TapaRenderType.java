/*
 * Defines CUT_EDGE, the render type that BlockOverlayRenderer writes its face quads into. It is
 * built once when the class loads, as quads in DefaultVertexFormat.f_85812_ textured from
 * TextureAtlas.f_118259_.
 */
package oneblock;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

// Solo se extiende RenderType para llegar a sus estados protegidos; nunca se instancia.
final class TapaRenderType extends RenderType {
    /**
     * The empty setup and clear lambdas and the 256 size are here only to satisfy the superclass
     * constructor.
     */
    private TapaRenderType() {
        super("tlj_tapa", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, false,
                () -> {}, () -> {});
    }

    static final RenderType CUT_EDGE = m_173215_("tlj_tapas_del_corte",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 262144, true, false,
            CompositeState.m_110628_()
            .m_173292_(RenderType.f_173113_)
            .m_173290_(new RenderStateShard.TextureStateShard(TextureAtlas.f_118259_, false, true))
            .m_110685_(RenderType.f_110134_)
            .m_110671_(RenderType.f_110152_)
            .m_110677_(RenderType.f_110154_)
            .m_110691_(true));
}
