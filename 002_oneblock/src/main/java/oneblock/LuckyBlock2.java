package oneblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The lucky block: a glowing block (light level 7) that cannot be pushed by pistons
 * and now and then gives off a particle.
 */
public final class LuckyBlock2 extends Block {

    /**
     * Every block registered below gets the "panetonlive_oneblock" namespace, so this one's id is
     * "panetonlive_oneblock:lucky".
     */
    private static final DeferredRegister<Block> blocks =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "panetonlive_oneblock");
    /**
     * The supplier runs only during registration, so luckyBlock.get() fails before the register
     * method has hooked this register to the bus.
     */
    public static final RegistryObject<Block> luckyBlock = blocks.register("lucky", () -> new LuckyBlock2(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_)
                    .m_60978_(1.2f)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 7)
                    .m_222994_()
                    .m_278166_(PushReaction.BLOCK)));

    /** Chance per animation tick of spawning a particle. */
    private static final float PARTICLE_CHANCE = 0.35f;

    private LuckyBlock2(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Must be given the mod event bus during mod construction, otherwise the block is never
     * registered.
     */
    public static void register(IEventBus bus) {
        blocks.register(bus);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Returns unless the draw is at most PARTICLE_CHANCE, so roughly a third of animation
        // ticks spawn a particle.
        if (random.m_188501_() > PARTICLE_CHANCE) {
            return;
        }
        // Spreads x and z from 0.1 outside one face to 0.1 past the other, e.g. a block at x = 10
        // gives 9.9 to 11.1; y runs from the base up to 1.2 above it.
        double x = pos.m_123341_() - 0.1 + random.m_188500_() * 1.2;
        double y = pos.m_123342_() + random.m_188500_() * 1.2;
        double z = pos.m_123343_() - 0.1 + random.m_188500_() * 1.2;
        // Zero horizontal speed and 0.02 upward, so the particle drifts slowly up.
        level.m_7106_(ParticleTypes.f_175829_, x, y, z, 0.0, 0.02, 0.0);
    }
}
