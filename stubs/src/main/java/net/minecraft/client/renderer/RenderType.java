// Stand-in for the host's net.minecraft.client.renderer.RenderType: only what the mods call.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/** A named way of drawing: vertex format, primitive mode, buffer size and the states it sets. */
public class RenderType extends RenderStateShard {

    private static final Map<String, RenderType> BY_KEY = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** A type built from a composite state. */
    protected static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                          boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // The state's text is added to the name in this stub; in Minecraft the name stays as given
        // and the state shows only in toString.
        return new RenderType(name + state, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState));
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        // All textured types share one recipe in this stub: buffer 256, crumbling on, no sort on
        // upload, a texture state only, outline on. In Minecraft each also sets its own shader,
        // transparency, light map and overlay, the translucent and eyes types sort on upload, and
        // eyes neither takes crumbling nor draws an outline.
        return BY_KEY.computeIfAbsent(name + "[" + texture + "]", key -> m_173215_(name,
                DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    /** Entity texture with cut-out alpha, both sides drawn. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    /** Entity texture with translucency. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    /** Glowing (full-bright) texture drawn over a model. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return textured("eyes", texture);
    }

    /** Untextured translucent colour, for bolts and trails. */
    public static RenderType m_110502_() {
        return BY_KEY.computeIfAbsent("lightning", key -> new RenderType(key, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, false, true, () -> { }, () -> { }));
    }

    /** The states of a composite render type. */
    public static final class CompositeState {
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = List.copyOf(states);
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        @Override
        public String toString() {
            return states + (outline ? "+outline" : "");
        }

        /** Collects the states of a composite render type. */
        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            private CompositeStateBuilder add(RenderStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                return add(shader);
            }

            public CompositeStateBuilder m_173290_(TextureStateShard texture) {
                return add(texture);
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                return add(transparency);
            }

            public CompositeStateBuilder m_110671_(LightmapStateShard lightmap) {
                return add(lightmap);
            }

            public CompositeStateBuilder m_110677_(OverlayStateShard overlay) {
                return add(overlay);
            }

            /** Builds the state; true when the type also draws entity outlines. */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(states, outline);
            }
        }
    }
}
