// Stand-in for the host's net.minecraft.client.renderer.block.BlockRenderDispatcher: only what the mods call.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

/** Finds the baked model of a block state. */
public class BlockRenderDispatcher {

    /** The stand-in loads no block models, so every state gets the empty (missing) model. */
    private final BakedModel missingModel = new BakedModel();

    public BakedModel m_110910_(BlockState state) {
        return missingModel;
    }
}
