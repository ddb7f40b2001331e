package app.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shrinking ring for the arena floor: columns of pointed dripstone mark the
 * border, floor tiles are taken out as the ring closes and put back on rebuild.
 */
public final class DripstoneBarrier {

    /**
     * One flag value is passed to every block write in this class, so placing columns, clearing
     * them and swapping floor tiles all update the world the same way.
     */
    private static final int BLOCK_UPDATE_FLAG = 18;

    final ServerLevel level;
    final Scenario plan;
    private CapacityGovernor columns;
    private FloorShape layout = FloorShape.CIRCLE;
    private final ShowScheduler pending = new ShowScheduler();
    private final SpikeArena sweeper;
    /** Column height per cell (x/z packed into a long). */
    private final Map<Long, Integer> heights = new HashMap<>();
    private boolean wet;
    private boolean active = true;
    private HazardType preset = HazardType.DE_FABRICA;
    private boolean paused;

    /**
     * The sweeper works at the scenario's floor level. The governor is first sized from the CIRCLE
     * layout's radius and is rebuilt whenever the layout changes.
     */
    public DripstoneBarrier(ServerLevel level, Scenario plan) {
        this.sweeper = new SpikeArena(level, plan.floorY());
        this.level = level;
        this.plan = plan;
        this.columns = new CapacityGovernor(layout.radius());
    }

    public int getStalactiteCount() { return columns.getSize(); }

    // --- public tunables ---

    public FloorShape getLayout() { return layout; }

    public HazardType getPreset() { return preset; }

    /** Sets the hazard preset; null falls back to the default one. */
    public void setPreset(HazardType v) {
        this.preset = v == null ? HazardType.DE_FABRICA : v;
    }

    public void setLayout(FloorShape v) {
        // v must not be null, because equals is called on it. Choosing the current layout again
        // does nothing and keeps the ring and floor as they are.
        if (v.equals(layout)) return;
        reset(); // restore the floor before switching layout
        layout = v;
        pending.setMode(v);
        // The fresh governor starts from the new layout's radius, so ring progress made under the
        // old layout does not carry over.
        columns = new CapacityGovernor(layout.radius());
    }

    public int getMaxHeight() { return columns.getCapacity(); }

    public int getMinHeight() { return columns.getIdleTicks(); }

    /** While paused the ring does not shrink. */
    public void setPaused(boolean v) { this.paused = v; }
    public boolean isPaused() { return paused; }

    private static final Logger LOGGER = LoggerFactory.getLogger("showcase_arena/cierre");

    /**
     * Lengthens the close time for larger crowds: +1/3 above 10, +2/3 above 30.
     */
    static int scaleForDepth(int baseTicks, int crowd) {
        // 2 * baseTicks is divided by 3 as a whole, rounding down. Base 90 gives 150 above 30
        // fighters and 120 above 10; base 10 gives 16 and 13.
        if (crowd > 30) return baseTicks + 2 * baseTicks / 3;
        if (crowd > 10) return baseTicks + baseTicks / 3;
        return baseTicks;
    }

    private static final int CHECK_INTERVAL = 20;

    private int crowdSize;

    /** Ticks left before the ring shrinks next, or -1 while inactive or paused. */
    public int growAt(ArenaConfig2 config) {
        // crowdSize is only refreshed by tick while active and unpaused. This uses the crowd from
        // the last such tick, or 0 before any.
        if (!active || paused) return -1;
        return columns.ticksUntilShrink(scaleForDepth(config.getCloseSeconds(), crowdSize),
                config.getMinRadius());
    }

    public boolean isActive() { return active; }
    /**
     * Clearing the deferral lets the next shrink be planned afresh.
     */
    public void activate() { active = true; columns.clearDeferral(); }
    public void deactivate() { active = false; }

    /**
     * Shrinks the ring by one step. Returns false when nothing could be removed.
     */
    public boolean removeColumn(int cookie, int height) {
        int ndx = columns.shrinkOne(cookie);
        // A negative index from shrinkOne means no ring step could be removed.
        if (ndx < 0) return false;
        spawnAt(ndx, height, level.m_46467_());
        return true;
    }

    /** Grows the ring back by one step. Returns false when it cannot grow. */
    public boolean collapse() {
        int ndx = columns.growOne();
        // A negative index from growOne means there is no step to grow back.
        if (ndx < 0) return false;
        for (int[] farcle : layout.ringCells(ndx))
            tiles.remove(tileAccess, farcle[0], farcle[1]);
        // Picks queued for this step are placed with height 0, which clears any column standing on
        // those cells.
        for (ChoiceRoller.Choice w : pending.drainPicks(ndx))
            placeColumn(w, 0);
        sweeper.removeSpikes(columnCells(ndx));
        return true;
    }

    /**
     * Size the ring may be cut down to in one step, or -1 when it is already
     * at the minimum.
     */
    public int computeCutoff(ArenaConfig2 config) {
        // The lower bound is the configured minimum radius, capped at capacity and never below 1.
        // With capacity 20, size 12, min radius 5 and close blocks 4 this gives 8. Close blocks 0
        // still steps by 1, giving 11. A size of 5 or less gives -1.
        int minimum = Math.max(1, Math.min(columns.getCapacity(), config.getMinRadius()));
        if (columns.getSize() <= minimum) return -1;
        return Math.max(minimum, columns.getSize() - Math.max(1, config.getCloseBlocks()));
    }

    /** Applies a preset and restarts the ring timer and the elapsed-time clock. */
    public void applyPreset(HazardType v) {
        setPreset(v);
        columns.clearDeferral();
        active = true;
        // startTick drives elapsedSeconds; reset puts it back to -1.
        startTick = level.m_46467_();
    }

    /** True while the next shrink is deferred. */
    public boolean isFull() { return columns.isShrinkDeferred(); }

    /**
     * Per-tick update.
     * @param mobs     the living fighters.
     * @return true when the ring shrank this tick.
     */
    public boolean tick(ArenaConfig2 config, List<LivingEntity> mobs) {
        // Delays are pushed on every tick, so config changes reach the scheduler before pick runs
        // below.
        pending.setDelays(config.getMinChange(), config.getMaxChange());
        // Count the fighters standing inside the current ring.
        int effective = 0;
        for (LivingEntity m : mobs) {
            // Offsets are measured from the centre of the centre block, hence the +0.5.
            double x = m.m_20185_() - (plan.centerX() + 0.5);
            double z = m.m_20189_() - (plan.centerZ() + 0.5);
            // Only x is reduced by the layout's clamped length before the ring test; z is used as
            // is.
            x -= layout.clampToLength(x);
            if (ArenaRules.isInsideRing(x, z, columns.getSize())) effective++;
        }
        // mobs.size() counts every fighter passed in, whether inside the ring or not; effective
        // counts only those inside.
        boolean floorShrinks = ArenaRules.hasEnoughPlayers(mobs.size(), effective);

        long now = level.m_46467_();
        // Every CHECK_INTERVAL ticks the sweeper saves, even while inactive or paused.
        if (now % CHECK_INTERVAL == 0) sweeper.save();
        boolean born = false;

        if (active && !paused) {
            // This is recorded here so that growAt applies the same crowd scaling this tick used.
            crowdSize = mobs.size();
            List<Integer> cookies = columns.planShrink(scaleForDepth(config.getCloseSeconds(), crowdSize),
                    config.getCloseBlocks(), config.getMinRadius(), floorShrinks);
            // Each returned cookie is a ring step removed this tick. Any at all makes tick return
            // true.
            for (int ndx : cookies) {
                spawnAt(ndx, config.getDensity(), now);
                born = true;
            }
            // The split check runs on the same 20-tick beat as the save, but only while the ring
            // is closing.
            if (now % CHECK_INTERVAL == 0) splitFloor(mobs);
        }

        // Queued placements are still applied while inactive or paused, so columns already
        // scheduled keep appearing.
        for (ShowScheduler.Selection w : pending.pick(now))
            placeColumn(w.choice(), w.toWeight());
        return born;
    }

    /**
     * When the remaining floor is split into several islands holding fighters,
     * opens a path between them. Does nothing for fewer than two fighters or
     * when no path is needed.
     */
    private void splitFloor(List<LivingEntity> mobs) {
        if (mobs.size() < 2) return;
        List<int[]> spots = new ArrayList<>(mobs.size());
        for (LivingEntity m : mobs) // coordinates relative to the plan origin
            spots.add(new int[] { (int) Math.floor(m.m_20185_()) - plan.blockX(),
                    (int) Math.floor(m.m_20189_()) - plan.blockZ() });
        // From here on, the local plan names the region result and shadows the scenario field, so
        // spots must be built before this line. A cell counts as walkable when its floor tile is
        // neither air nor fluid.
        RegionFinder.Result plan = RegionFinder.extractBoundary(layout,
                        columns.getSize(),
                        (px, pz) -> !tileAccess.isOccupied(tileAccess.getTile(px, pz)), spots);
        // An empty point list means no path needs to be opened.
        if (plan.points().isEmpty()) return;
        for (int[] farcle : plan.points())
            tiles.remove(tileAccess, farcle[0], farcle[1]);
        LOGGER.info("Piso partido en {} islas con gente: se abrio un camino de {} con {} celdas",
                plan.count(), 3, plan.points().size());
    }

    /** A newly removed ring step: its columns start being placed, density percent of its cells. */
    private void spawnAt(int ndx, int density, long now) {
        pending.startTracking(ndx, density, now);
    }

    private long startTick = -1;

    /** Whole seconds elapsed since the preset was applied, 0 before that. */
    public int elapsedSeconds() {
        // The clock counts 20 game ticks per second, truncated. For example, 610 ticks after the
        // preset gives 30.
        return startTick < 0 ? 0 : (int) ((level.m_46467_() - startTick) / 20);
    }

    /** World x/z of every cell in ring step {@code ndx}. */
    private List<int[]> columnCells(int ndx) {
        List<int[]> cells = new ArrayList<>();
        for (int[] farcle : layout.ringCells(ndx))
            cells.add(new int[] { plan.blockX() + farcle[0], plan.blockZ() + farcle[1] });
        return cells;
    }

    /** Brings the island back for a new round. */
    public void reset() {
        // The ring and the queue are reset first. Then rebuild restores every tile and clears all
        // columns and spikes.
        columns.reset();
        pending.clear();
        rebuild();
        active = true;
        // -1 makes elapsedSeconds report 0 until a preset is applied again.
        startTick = -1;
    }

    /** Rebuilds the floor and restores a saved ring state. */
    public void regenerate(int size, int cookie, int density) {
        // The floor is restored in full first, and the saved size and cookie are applied on top of
        // it.
        rebuild();
        pending.clear();
        columns.setState(size, cookie);
        active = true;
        long now = level.m_46467_();
        // Steps from capacity-1 down to the saved size are the ones already removed, and each is
        // replayed through spawnAt. With capacity 10 and size 7 this replays 9, 8 and 7.
        for (int ndx = columns.getCapacity() - 1; ndx >= columns.getSize(); ndx--)
            spawnAt(ndx, density, now);
    }

    // --- collision against the columns and the sweeper's spikes ---

    /** Checks the entity's box swept back along {@code d}. */
    public boolean collidesMoving(LivingEntity m, Vec3 d) {
        // The box is swept opposite to d, back toward where the entity came from.
        return sweepCollides(m.m_20191_(), -d.f_82479_, -d.f_82480_, -d.f_82481_);
    }

    public boolean collides(AABB box) { return sweepCollides(box, 0, 0, 0); }

    /**
     * Sweeps the box by (dx, dy, dz) and reports a hit on any column block in
     * the world, or on the sweeper's spikes.
     */
    private boolean sweepCollides(AABB box, double dx, double dy, double dz) {
        var span = BoxMath.sweep(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_,
                dx, dy, dz);
        var pos = new BlockPos.MutableBlockPos();
        // Every block the swept span touches is checked. Only dripstone, or a custom block on a
        // tracked column cell, can count as a hit.
        for (int bx = BoxMath.snapDown(span.minX()); bx <= BoxMath.snapUp(span.maxX()); bx++)
            for (int by = BoxMath.snapDown(span.minY()); by <= BoxMath.snapUp(span.maxY()); by++)
                for (int bz = BoxMath.snapDown(span.minZ()); bz <= BoxMath.snapUp(span.maxZ()); bz++)
                    if (isReplaceable(level.m_8055_(pos.m_122178_(bx, by, bz)), bx, bz)
                            && BoxMath.hitsBlock(span, bx, by, bz))
                        return true;
        // The sweeper's spikes are only checked when no column block was hit.
        return sweeper.collidesAny(span);
    }

    /** Checks only the sweeper's spikes against the box swept back along {@code d}. */
    public boolean isBlocked(LivingEntity m, Vec3 d) {
        AABB bb = m.m_20191_();
        // Unlike collidesMoving, this ignores column blocks in the world.
        return sweeper.collides(BoxMath.sweep(bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82292_,
                bb.f_82293_, -d.f_82479_, -d.f_82480_, -d.f_82481_));
    }

    public SpikeArena getSweeper() { return sweeper; }

    public void setWet(boolean on) {
        // The sweeper is updated on every call, before the early return, even when wet is
        // unchanged.
        sweeper.setRevealed(on);
        if (wet == on) return;
        // wet is set before re-placing so that placeStalactite picks the new block type.
        wet = on;
        // A copy is iterated because placeStalactite writes into heights. Each key splits back
        // into x from its high 32 bits and z from its low 32 bits.
        for (Map.Entry<Long, Integer> e : new ArrayList<>(heights.entrySet()))
            placeStalactite((int) (e.getKey() >> 32), e.getKey().intValue(), e.getValue());
    }

    // --- stalactite placement in the world ---

    private void placeColumn(ChoiceRoller.Choice w, int height) {
        placeStalactite(plan.blockX() + w.x(), plan.blockZ() + w.y(), height);
    }

    /**
     * Places a column of the given height (1 or 2 blocks) above the floor;
     * height 0 or less clears it. Wet columns use the custom block instead of
     * dripstone.
     */
    private void placeStalactite(int x, int z, int height) {
        int floor = plan.floorY();
        int standY = floor + 1;
        // x goes into the high 32 bits, and z, masked to 32 bits, into the low ones, so a negative
        // z cannot touch x's bits. For example, x=3 and z=-1 give 0x00000003FFFFFFFF.
        long key = ((long) x << 32) ^ (z & 0xFFFFFFFFL);

        if (height <= 0) {
            // Blocks are cleared before the key is removed, because isReplaceable only recognises
            // a custom block while its cell is still in heights.
            clearBlock(x, standY, z);
            clearBlock(x, standY + 1, z);
            heights.remove(key);
            return;
        }

        // The height is stored before placing, so a custom block already on this cell counts as
        // replaceable and can be swapped.
        heights.put(key, height);
        if (wet) {
            // A wet column is always one block tall. Height 1 and any other height map to two
            // different custom states.
            SpikeSize puddle = height == 1 ? SpikeSize.CHICO : SpikeSize.MEDIANO;
            setBlockIfAir(x, standY, z, BlockRegistry.getBlockState(puddle, true));
            clearBlock(x, standY + 1, z); // in case it changed from 2 to 1
        } else if (height == 1) {
            setBlockIfAir(x, standY, z, dripstoneState(DripstoneThickness.TIP));
            // Clears the upper block left over from a former height of 2.
            clearBlock(x, standY + 1, z);
        } else {
            // Any height of 2 or more builds a frustum with a tip above it; nothing taller than
            // two blocks is placed.
            setBlockIfAir(x, standY, z, dripstoneState(DripstoneThickness.FRUSTUM));
            setBlockIfAir(x, standY + 1, z, dripstoneState(DripstoneThickness.TIP));
        }
    }

    private static BlockState dripstoneState(DripstoneThickness thickness) {
        return Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.UP)
                .m_61124_(PointedDripstoneBlock.f_154010_, thickness);
    }

    /**
     * Real dripstone, or a custom block on a cell that holds one of our columns.
     */
    private boolean isReplaceable(BlockState state, int x, int z) {
        // Any pointed dripstone counts, tracked or not. A custom block counts only on a cell
        // listed in heights.
        if (state.m_60713_(Blocks.f_152588_)) return true;
        return BlockRegistry.isCustomBlock(state)
                && heights.containsKey(((long) x << 32) ^ (z & 0xFFFFFFFFL));
    }

    private void setBlockIfAir(int x, int y, int z, BlockState target) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState current = level.m_8055_(pos);
        // Only air or one of the column blocks is overwritten. Anything else in that spot stays,
        // and the block is not placed.
        if (!current.m_60795_() && !isReplaceable(current, x, z)) return;

        // Skips the write when the block already matches the target.
        if (current.equals(target)) return;

        level.m_7731_(pos, target, BLOCK_UPDATE_FLAG);
    }

    private void clearBlock(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // Only column blocks are removed; anything else here is left alone.
        if (isReplaceable(level.m_8055_(pos), x, z))
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), BLOCK_UPDATE_FLAG);
    }

    // --- the floor tiles, handled through TileRestorer ---

    private final TileRestorer<BlockState> tiles = new TileRestorer<>();

    private final TileRestorer.TileAccess<BlockState> tileAccess = new TileRestorer.TileAccess<>() {
        private BlockPos blockAt(int x, int z) {
            return new BlockPos(plan.blockX() + x, plan.floorY(), plan.blockZ() + z);
        }
        @Override public BlockState getTile(int x, int z) { return level.m_8055_(blockAt(x, z)); }
        @Override public void setTile(int x, int z, BlockState state) {
            level.m_7731_(blockAt(x, z), state, BLOCK_UPDATE_FLAG);
        }
        // True for air or any fluid.
        @Override public boolean isOccupied(BlockState state) {
            return state.m_60795_() || !state.m_60819_().m_76178_();
        }
        @Override public BlockState defaultTile() { return Blocks.f_152496_.m_49966_(); }
        @Override public BlockState vacantTile() { return Blocks.f_49991_.m_49966_(); }
    };

    /**
     * Restores every floor tile of the layout and clears all columns and spikes.
     */
    public void rebuild() {
        // Tiles come back before the columns above them are cleared.
        tiles.removeAll(tileAccess, layout.allCells());
        sweeper.clear();
        int standY = plan.floorY() + 1;
        for (int[] farcle : layout.allCells()) {
            int x = plan.blockX() + farcle[0];
            int z = plan.blockZ() + farcle[1];
            clearBlock(x, standY, z);
            clearBlock(x, standY + 1, z);
        }
        // heights is cleared only after the clearBlock calls, since custom blocks are only
        // recognised while their cell is tracked.
        heights.clear();
        // Every column is already gone, so wet resets without re-placing anything.
        wet = false;
    }
}
