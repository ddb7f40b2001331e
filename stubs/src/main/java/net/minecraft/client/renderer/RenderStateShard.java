// Stand-in for the host's net.minecraft.client.renderer.RenderStateShard: only what the mods call.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** One piece of render state, named, with what sets it up and what clears it. */
public abstract class RenderStateShard {

    protected static final ShaderStateShard f_173113_ = new ShaderStateShard("cutout");
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency");
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard(true);

    private final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Which shader draws. */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shaderName) {
            // Setup and clear do nothing for any shard in this stub; in Minecraft they set and
            // reset the shader, blending, light map, overlay and bound texture.
            super("shader[" + shaderName + "]", () -> { }, () -> { });
        }
    }

    /** How the drawn colour blends with what is behind. */
    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    /** Whether the light map applies. */
    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean enabled) {
            super("lightmap[" + enabled + "]", () -> { }, () -> { });
        }
    }

    /** Whether the hurt/white overlay applies. */
    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean enabled) {
            super("overlay[" + enabled + "]", () -> { }, () -> { });
        }
    }

    /** Which texture is bound, with its blur and mipmap flags. */
    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + (blur ? ", blur" : "") + (mipmap ? ", mipmap" : "") + "]",
                    () -> { }, () -> { });
        }
    }
}
