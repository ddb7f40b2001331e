package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Small floating islands built near a player's slot: a round, layered island with a random
 * biome for the dimension, optional ore patches, a tree, decorations and a loot chest. The spot
 * is chosen away from the board center and must keep its distance to every slot and be empty.
 */
public final class IslandSpawner {

    private IslandSpawner() {}

    /** Minimum distance of an island from the slot it is built for... */
    static final int MIN_ISLAND_DISTANCE = 18;
    /** ...and the maximum one. */
    static final int SEARCH_RANGE = 25;
    /** Half of the island's horizontal size. */
    static final int ISLAND_HALF_SIZE = 3;
    /**
     * Half-width of the pond's water square: cells with both offsets within 1 of the center, a 3x3
     * area.
     */
    static final int UNIT_STEP = 1;
    /** Horizontal radius of the empty area required around an island center. */
    static final int CLEARANCE_RADIUS = 4;
    /** Height of the empty area required above an island center. */
    static final int CLEARANCE_HEIGHT = 10;
    /** Minimum horizontal distance between an island center and any slot. */
    static final int ISLAND_SPACING = MIN_ISLAND_DISTANCE + 3;

    // Squared radius of each layer, from the surface (layer 0) downwards.
    private static final int[] RING_RADII_SQ = {10, 5, 2, 0};

    /**
     * Each try costs an air check of 9 x 15 x 9 = 1215 blocks.
     */
    private static final int ATTEMPTS = 48;
    private static final SplittableRandom random = new SplittableRandom();

    /**
     * Builds an island for the acting player near their own slot's center. If no spot is found,
     * the player only gets a message and nothing is built.
     */
    public static List<CommandEntry> commands(ActionConfig config) {
        return List.of(
                new CommandEntry("isla-al-azar", Target.ACTOR, CommandEntry::initialState, (server, ctx) -> {
                    ServerPlayer player = RewardUtil.requirePlayer(server, ctx.target());
                    ServerLevel level = player.m_284548_();
                    BoardSavedData board = OneBlockEvents2.getIsland(level);
                    BlockPos pos = findIslandSpot(level, board, board.getSlot(OneBlockSlots.slotOf(player)).getCell().pos());
                    if (pos == null) {
                        TitleMessages.sendAction(player, "isla-al-azar.sin-sitio", TitleMessages.truncateLabel(ctx.kind()));
                        return;
                    }
                    BiomeCatalog.Biome2 biome = BiomeCatalog.randomBiome(random, dimensionOf(level));
                    buildIsland(level, pos, board.getGame().currentSegment(), biome);
                    String biomaName = ServerTranslations.translate(ServerTranslations.languageOf(player), "panetonlive_oneblock.isla." + biome.name());
                    TitleMessages.sendAction(player, "isla-al-azar", TitleMessages.truncateLabel(ctx.kind()), biomaName);
                }));
    }

    /** Builds an island with a random biome for the dimension near {@code pos}, if a free spot is found. */
    public static void placeIsland(ServerLevel level, BoardSavedData board, BlockPos pos, ChestSpec spec) {
        BlockPos spot = findIslandSpot(level, board, pos);
        // No spot means nothing is built, and the caller is not told.
        if (spot == null) {
            return;
        }
        buildIsland(level, spot, spec, BiomeCatalog.randomBiome(random, dimensionOf(level)));
    }

    private static BiomeCatalog.Dimension dimensionOf(ServerLevel level) {
        // Any dimension other than the two checked here is treated as OVERWORLD.
        if (level.m_46472_() == Level.f_46429_) {
            return BiomeCatalog.Dimension.NETHER;
        }
        if (level.m_46472_() == Level.f_46430_) {
            return BiomeCatalog.Dimension.END;
        }
        return BiomeCatalog.Dimension.OVERWORLD;
    }

    /**
     * Tries random spots at the height of {@code pos}, 18 to 25 blocks away from it and roughly
     * in the direction pointing away from the board center. Returns null if none fits.
     */
    static BlockPos findIslandSpot(ServerLevel level, BoardSavedData board, BlockPos pos) {
        // This is the angle from the board center to pos, as atan2(dz, dx). If pos is the center
        // itself, atan2(0, 0) gives 0, so the search points along +x.
        double angle = Math.atan2(pos.m_123343_() - board.getSharedPos().m_123343_(), pos.m_123341_() - board.getSharedPos().m_123341_());
        for (int attempt = 0; attempt < ATTEMPTS; attempt++) {
            // The spread is 0.9 * PI around that angle, so up to about 81 degrees to either side.
            // Candidates therefore never land on the half facing the board center.
            double theta = angle + (random.nextDouble() - 0.5) * Math.PI * 0.9;
            // The radius is uniform in [18, 25): MIN_ISLAND_DISTANCE plus up to 7 more blocks.
            double radius = MIN_ISLAND_DISTANCE + random.nextDouble() * (SEARCH_RANGE - MIN_ISLAND_DISTANCE);
            // Each axis is rounded separately, which can move the candidate up to about 0.7 blocks
            // from the chosen radius.
            BlockPos candidate = pos.m_7918_((int) Math.round(Math.cos(theta) * radius), 0, (int) Math.round(Math.sin(theta) * radius));
            // Far enough from every slot and with only air around it.
            if (isFarFromIslands(board, candidate) && isAreaClear(level, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /** True if the spot keeps {@link #ISLAND_SPACING} to every island slot. */
    static boolean isFarFromIslands(BoardSavedData board, BlockPos pos) {
        // Assumes the board has slots 0 to 3. The distance is horizontal only, so height
        // differences never help.
        for (int slot = 0; slot < 4; slot++) {
            BlockPos island = board.getSlot(slot).getCell().pos();
            if (Math.hypot(island.m_123341_() - pos.m_123341_(), island.m_123343_() - pos.m_123343_()) < ISLAND_SPACING) {
                return false;
            }
        }
        return true;
    }

    /** True if the whole area around and above the spot is air. */
    private static boolean isAreaClear(ServerLevel level, BlockPos pos) {
        int r = CLEARANCE_RADIUS;
        // The box spans 9 x 15 x 9 blocks: 4 to each side and below, and 10 above. Four below
        // covers the island's layers, which reach 3 below the center.
        for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-r, -r, -r), pos.m_7918_(r, CLEARANCE_HEIGHT, r))) {
            if (!level.m_8055_(check).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    private static void buildIsland(ServerLevel level, BlockPos pos, ChestSpec spec, BiomeCatalog.Biome2 biome) {
        // The "bioma" surface takes its block from the chest spec instead of the biome.
        BlockState grass = parseBlockState("bioma".equals(biome.baseBlock()) ? spec.lore() : biome.baseBlock());
        BlockState stone = parseBlockState(biome.fillerBlock());
        List<BlockPos> allPositions = new ArrayList<>();
        List<BlockPos> surface = new ArrayList<>();
        // Layer i sits i blocks below pos. With squared radii 10, 5, 2 and 0, the layers hold 37,
        // 21, 9 and 1 blocks, 68 in all. For example, on the surface dx = 3 fits only with dz in
        // -1..1, since 9 + 1 <= 10.
        for (int i = 0; i < RING_RADII_SQ.length; i++) {
            for (int dx = -ISLAND_HALF_SIZE; dx <= ISLAND_HALF_SIZE; dx++) {
                for (int dz = -ISLAND_HALF_SIZE; dz <= ISLAND_HALF_SIZE; dz++) {
                    if (dx * dx + dz * dz <= RING_RADII_SQ[i]) {
                        BlockPos cell = pos.m_7918_(dx, -i, dz);
                        level.m_7731_(cell, i == 0 ? grass : stone, 3);
                        allPositions.add(cell);
                        if (i == 0) {
                            surface.add(cell);
                        }
                    }
                }
            }
        }
        if (biome.hasWater()) {
            // Runs before the ore patches, so pond water and clay are already out of allPositions
            // and never get replaced.
            buildEdges(level, pos, allPositions, surface);
        }
        // Ore patches replace random island blocks before anything is placed on top.
        for (String patch : biome.ores()) {
            // Each patch picks one random island block. Two patches can hit the same block, and
            // the later one wins. Pond sand is still a candidate.
            level.m_7731_(allPositions.get(random.nextInt(allPositions.size())), parseBlockState(patch), 3);
        }
        // The biome's tree, if it has one.
        if (biome.feature() != null) {
            // A tree id missing from the registry gives an empty Optional and no tree.
            level.m_9598_().m_175515_(Registries.f_256911_).m_6612_(new ResourceLocation(biome.feature()))
                    .ifPresent(feature -> feature.m_224953_(level, level.m_7726_().m_8481_(), level.m_213780_(), pos.m_7494_()));
        }
        // Each decoration gets at most one spot and may get none.
        for (String deco : biome.flowers()) {
            placeOnSurface(level, surface, parseBlockState(deco));
        }
        // The chest goes last so nothing overwrites it.
        fillChests(level, pos, spec);
        level.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 30, 2.0, 0.5, 2.0, 0.1);
        level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.5F, 0.8F);
    }

    /**
     * Turns the middle of the surface into a small pond: water over clay in the center 3x3,
     * sand around it, and sugar cane next to the water where it can stand.
     */
    private static void buildEdges(ServerLevel level, BlockPos pos, List<BlockPos> allPositions, List<BlockPos> surface) {
        // Iterates a copy because cells are removed from surface inside the loop. Removing from
        // the list being iterated would throw ConcurrentModificationException.
        for (BlockPos cell : List.copyOf(surface)) {
            int dx = cell.m_123341_() - pos.m_123341_();
            int dz = cell.m_123343_() - pos.m_123343_();
            // The center 3x3 of the surface: 9 cells become water over clay and leave both lists,
            // so ores and decorations skip them.
            if (Math.abs(dx) <= UNIT_STEP && Math.abs(dz) <= UNIT_STEP) {
                level.m_7731_(cell, Blocks.f_49990_.m_49966_(), 3);
                level.m_7731_(cell.m_7495_(), Blocks.f_50129_.m_49966_(), 3);
                surface.remove(cell);
                allPositions.remove(cell);
                allPositions.remove(cell.m_7495_());
            } else if (dx * dx + dz * dz <= RING_RADII_SQ[1]) {
                // The rest of the second ring (squared distance up to 5) becomes sand: 12 cells.
                // These leave surface but stay in allPositions. That leaves 16 surface cells for
                // decorations.
                level.m_7731_(cell, Blocks.f_49992_.m_49966_(), 3);
                surface.remove(cell);
            }
        }
        // One two-high column per horizontal direction, placed only where the block passes its
        // survival check at the lower cell. The upper block gets no check of its own.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos cell = pos.m_5484_(dir, 2).m_7494_();
            if (Blocks.f_50130_.m_49966_().m_60710_(level, cell)) {
                level.m_7731_(cell, Blocks.f_50130_.m_49966_(), 3);
                level.m_7731_(cell.m_7494_(), Blocks.f_50130_.m_49966_(), 3);
            }
        }
    }

    /** Tries a few random surface cells and places the block on the first free one where it survives. */
    private static void placeOnSurface(ServerLevel level, List<BlockPos> surface, BlockState deco) {
        for (int tries = 0; tries < 8; tries++) {
            // surface must not be empty, since nextInt(0) throws. After a pond it still holds 16
            // cells. Tries can repeat a cell, and after 8 misses the decoration is dropped.
            BlockPos cell = surface.get(random.nextInt(surface.size())).m_7494_();
            if (level.m_8055_(cell).m_60795_() && deco.m_60710_(level, cell)) {
                level.m_7731_(cell, deco, 3);
                return;
            }
        }
    }

    private static BlockState parseBlockState(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_();
    }

    /** Places one chest with rolled loot on the first free candidate cell that stands on a solid, dry block. */
    private static void fillChests(ServerLevel level, BlockPos pos, ChestSpec spec) {
        // The first four candidates sit one above surface cells at squared distance 5, which the
        // pond turns to sand, so they can still stand on a dry block.
        for (BlockPos cell : List.of(
                pos.m_7918_(2, 1, 1), pos.m_7918_(-2, 1, -1), pos.m_7918_(1, 1, -2),
                pos.m_7918_(-1, 1, 2), pos.m_7494_())) {
            BlockState below = level.m_8055_(cell.m_7495_());
            // Skips cells that are occupied, over air, or over a block holding fluid, such as the
            // pond water.
            if (!level.m_8055_(cell).m_60795_() || below.m_60795_() || !below.m_60819_().m_76178_()) {
                continue;
            }
            if (level.m_46597_(cell, Blocks.f_50087_.m_49966_()) && level.m_7702_(cell) instanceof ChestBlockEntity chest) {
                List<ItemStack> loot = OneBlockEvents2.rollLoot(spec);
                // Loot beyond the chest's slot count is dropped. Fewer items leave the remaining
                // slots empty.
                for (int i = 0; i < loot.size() && i < chest.m_6643_(); i++) {
                    chest.m_6836_(i, loot.get(i));
                }
            }
            // Returns after the first fitting cell even if the chest or its block entity did not
            // appear. At most one chest is placed, and later cells are not tried.
            return;
        }
    }
}
