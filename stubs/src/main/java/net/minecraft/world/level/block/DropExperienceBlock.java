// Stand-in for the host's net.minecraft.world.level.block.DropExperienceBlock: an ore that gives experience when broken.
package net.minecraft.world.level.block;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A block whose break gives between its least and most experience points. */
public class DropExperienceBlock extends Block {
    private final int least;
    private final int most;

    public DropExperienceBlock(BlockBehaviour.Properties properties, int least, int most) {
        super(properties);
        this.least = least;
        this.most = most;
    }

    @Override
    public int getExpDrop(RandomSource random) {
        // The game gives none on a silk-touch break; this never checks.
        return least + random.m_188503_(most - least + 1);
    }
}
