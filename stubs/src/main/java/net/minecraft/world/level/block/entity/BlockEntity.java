// Stand-in for the host's net.minecraft.world.level.block.entity.BlockEntity: only what the mods call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data kept at a block's position (a chest's items...), saved to and loaded from a tag. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState blockState;
    private Level level;
    private boolean removed;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void updateState(BlockState state) {
        this.blockState = state;
    }

    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        this.removed = true;
    }

    /** Reads the block entity's data back from a tag. */
    public void m_142466_(CompoundTag tag) {
    }

    /** Writes the block entity's data into a tag. */
    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Marks the data changed, so it is saved with the level. */
    public void m_6596_() {
        // The game also marks the chunk unsaved and updates neighbouring comparators through the
        // level; this stub only sets a flag.
        this.changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
