/*
 * Registers four block families for each SpikeSize with Forge and maps a block state back to its
 * size. register fills four EnumMaps with RegistryObjects. Every size gets a base block and a red
 * glowing block, and sizes whose hasTip() is true also get a tip block and a red tip block. The
 * getters read those maps, so register must have run and registration must have finished before
 * any getter is called. getKind recognizes only base and red base blocks, while isCustomBlock also
 * accepts both tip families.
 */
package app.arena;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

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

public final class BlockRegistry {

  private BlockRegistry() {}

  /**
   * Base block per size, with an entry for every SpikeSize.
   */
  private static final Map<SpikeSize, RegistryObject<Block>> BLOCKS_MAP =
      new EnumMap<SpikeSize, RegistryObject<Block>>(SpikeSize.class);

  /**
   * Tip block per size; only sizes whose hasTip() is true have an entry.
   */
  private static final Map<SpikeSize, RegistryObject<Block>> ALT_BLOCKS_MAP =
      new EnumMap<SpikeSize, RegistryObject<Block>>(SpikeSize.class);

  /**
   * Red glowing variant of the base block, with the same keys as BLOCKS_MAP.
   */
  private static final Map<SpikeSize, RegistryObject<Block>> MIRRORED_BLOCKS_MAP =
      new EnumMap<SpikeSize, RegistryObject<Block>>(SpikeSize.class);

  /**
   * Red variant of the tip block, with the same keys as ALT_BLOCKS_MAP.
   */
  private static final Map<SpikeSize, RegistryObject<Block>> ALT_MIRRORED_BLOCKS_MAP =
      new EnumMap<SpikeSize, RegistryObject<Block>>(SpikeSize.class);

  /**
   * Supplier shared by base and tip entries; each registry entry calls it and gets its own Block
   * instance.
   */
  private static Block plainBlock() {
    return new Block(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283774_)
            .m_60913_(-1.0f, 3600000.0f)
            .m_222994_()
            .m_60955_()
            .m_60910_()
            .m_60918_(SoundType.f_154662_)
            .m_278166_(PushReaction.BLOCK));
  }

  /**
   * Same property chain as plainBlock except for the map color and an added per-state function
   * that returns 3 for every state; both red families use it.
   */
  private static Block glowingBlock() {
    return new Block(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283820_)
            .m_60913_(-1.0f, 3600000.0f)
            .m_60953_(b -> 3)
            .m_222994_()
            .m_60955_()
            .m_60910_()
            .m_60918_(SoundType.f_154662_)
            .m_278166_(PushReaction.BLOCK));
  }

  public static void register(IEventBus modBus, String modId) {
    DeferredRegister<Block> blocks = DeferredRegister.create(ForgeRegistries.BLOCKS, modId);

    // A size with a tip adds four entries, in the order base, red base, tip, red tip; a size
    // without one adds only the first two.
    for (SpikeSize size : SpikeSize.values()) {
      BLOCKS_MAP.put(size, blocks.register(size.getId(), BlockRegistry::plainBlock));
      MIRRORED_BLOCKS_MAP.put(
          size, blocks.register(SpikeSize.toRedId(size.getId()), BlockRegistry::glowingBlock));
      if (size.hasTip()) {
        ALT_BLOCKS_MAP.put(size, blocks.register(size.getTipId(), BlockRegistry::plainBlock));
        ALT_MIRRORED_BLOCKS_MAP.put(
            size, blocks.register(SpikeSize.toRedId(size.getTipId()), BlockRegistry::glowingBlock));
      }
    }

    // Attached to the mod bus only after every entry is added, so all of them take part in the
    // registration.
    blocks.register(modBus);
  }

  public static BlockState getBlock(SpikeSize size) {
    return getBlockState(size, false);
  }

  /**
   * Despite its name this returns the tip block from ALT_BLOCKS_MAP, not the red variant. size
   * must have a tip, or the map lookup yields null.
   */
  public static BlockState getMirroredBlock(SpikeSize size) {
    return getMirroredBlockState(size, false);
  }

  /** Bloque base de {@code size}; con {@code red}, su variante luminosa. */
  public static BlockState getBlockState(SpikeSize size, boolean red) {
    // get() on the RegistryObject needs registration to have already run.
    return (red ? MIRRORED_BLOCKS_MAP : BLOCKS_MAP).get(size).get().m_49966_();
  }

  /** Bloque de punta de {@code size}; con {@code red}, su variante luminosa. */
  public static BlockState getMirroredBlockState(SpikeSize size, boolean red) {
    return (red ? ALT_MIRRORED_BLOCKS_MAP : ALT_BLOCKS_MAP).get(size).get().m_49966_();
  }

  public static SpikeSize getKind(BlockState state) {
    // Only base and red base maps are searched, so a tip block returns null here. isPresent skips
    // entries that are not registered yet.
    for (Map<SpikeSize, RegistryObject<Block>> map : List.of(BLOCKS_MAP, MIRRORED_BLOCKS_MAP)) {
      for (Map.Entry<SpikeSize, RegistryObject<Block>> entry : map.entrySet()) {
        if (entry.getValue().isPresent() && state.m_60713_(entry.getValue().get())) {
          return entry.getKey();
        }
      }
    }
    return null;
  }

  public static boolean isCustomBlock(BlockState state) {
    if (getKind(state) != null) {
      return true;
    }
    // getKind does not cover tips, so both tip maps are scanned here as well.
    for (RegistryObject<Block> altBlock : ALT_BLOCKS_MAP.values()) {
      if (altBlock.isPresent() && state.m_60713_(altBlock.get())) {
        return true;
      }
    }
    for (RegistryObject<Block> altBlock : ALT_MIRRORED_BLOCKS_MAP.values()) {
      if (altBlock.isPresent() && state.m_60713_(altBlock.get())) {
        return true;
      }
    }
    return false;
  }
}
