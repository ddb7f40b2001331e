// Stand-in for the host's net.minecraft.client.renderer.texture.TextureAtlas: only what the mods call.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A texture that packs many sprites. */
public class TextureAtlas extends AbstractTexture {

    /** The block atlas. */
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
