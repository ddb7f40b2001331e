// Stand-in for the host's net.minecraftforge.common.util.BlockSnapshot: only what the mods call.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A block as it was at one position before a change: its state and its block entity data (or null). */
public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replacedBlock;
    private final CompoundTag tag;

    public BlockSnapshot(Level level, BlockPos pos, BlockState replacedBlock, CompoundTag tag) {
        this.level = level;
        this.pos = pos;
        this.replacedBlock = replacedBlock;
        this.tag = tag;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replacedBlock;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** Puts the block back as it was, its block entity's data too. */
    public void restore() {
        level.m_7731_(pos, replacedBlock, 3);
        if (tag != null && level.m_7702_(pos) != null) level.m_7702_(pos).m_142466_(tag);
    }
}
