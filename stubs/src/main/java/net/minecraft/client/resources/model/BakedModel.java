// Stand-in for the host's net.minecraft.client.resources.model.BakedModel: a block's model as quads per face.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

// A class here (the mods only read models): the stand-in loads no model files, so a plain model has no quads.
public class BakedModel {
    // The quads of one face (null: the quads not tied to a face).
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) {
        return List.of();
    }
}
