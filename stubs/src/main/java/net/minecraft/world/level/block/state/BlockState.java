// Stand-in for the host's net.minecraft.world.level.block.state.BlockState: only what the mods call.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One state of a block: the block and a value for each of its properties. A block's states are
 * made once, so two equal states are the same object; each has a number, its id.
 */
public class BlockState {
    private static final List<BlockState> BY_ID = new ArrayList<>();

    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;
    private final int id;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
        // Ids come from construction order across every state made in the process; Minecraft
        // numbers states in its block state id map as blocks register, so the numbers need not
        // match.
        synchronized (BY_ID) {
            this.id = BY_ID.size();
            BY_ID.add(this);
        }
    }

    public int id() {
        return id;
    }

    /** The state with that id, or null. */
    public static BlockState byId(int id) {
        synchronized (BY_ID) {
            return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : null;
        }
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_60795_() {
        return owner.isAir();
    }

    public boolean m_155947_() {
        return owner.createsBlockEntity();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.stateWith(changed);
    }

    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    public FluidState m_60819_() {
        return owner.fluidState();
    }

    public SoundType m_60827_() {
        return owner.soundType();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.collisionShape(this, level, pos, CollisionContext.empty());
    }

    /** True when the face is a whole solid side something can stand or lean on. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return isFullCube(level, pos);
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.canOcclude() && isFullCube(level, pos);
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return owner.canOcclude() && isFullCube(level, pos);
    }

    private boolean isFullCube(BlockGetter level, BlockPos pos) {
        VoxelShape shape = m_60812_(level, pos);
        // Only the bounding box is compared, so a hollow shape spanning the whole cube counts as
        // full; Minecraft compares the whole shape.
        return !shape.m_83281_() && shape.bounds().equals(VoxelShape.block().bounds());
    }

    public boolean m_60710_(Level level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    /** A number that stays the same for a position, for picking random variants. */
    public long m_60726_(BlockPos pos) {
        long seed = (long) (pos.m_123341_() * 3129871) ^ (long) pos.m_123343_() * 116129781L ^ (long) pos.m_123342_();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Block{").append(owner.idString()).append('}');
        if (!values.isEmpty()) {
            text.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                if (!first) {
                    text.append(',');
                }
                first = false;
                text.append(entry.getKey().getName()).append('=').append(nameOf(entry.getKey(), entry.getValue()));
            }
            text.append(']');
        }
        return text.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property property, Comparable value) {
        return property.getName(value);
    }
}
