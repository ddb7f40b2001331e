// Stand-in for the host's net.minecraft.world.level.block.Block: only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A kind of block. Its id is the one it is registered under in the block registry. */
public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** Lists the block's state properties; a block with none has one state. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return f_49792_;
    }

    /** A box given in pixels (0..16 across a block). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return VoxelShape.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.id();
    }

    /** The state with that id; an unknown id gives air. */
    public static BlockState m_49803_(int id) {
        BlockState state = BlockState.byId(id);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** Client-side decoration now and then; plain blocks show nothing. */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** True for blocks that keep a block entity. */
    public boolean createsBlockEntity() {
        return false;
    }

    /** The block entity a newly placed state gets, or null. */
    public BlockEntity createBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    public String idString() {
        ResourceLocation id = BuiltInRegistries.f_256975_.registeredId(this);
        return id == null ? "unregistered" : id.toString();
    }

    /** The translation key, e.g. "block.minecraft.stone". */
    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.registeredId(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    /** The experience points a player's break gives (none for most blocks). */
    public int getExpDrop(RandomSource random) {
        return 0;
    }

    /** The item that places this block, or the empty (air) item if there is none. */
    public Item m_5456_() {
        // Scans every registered item on each call and returns the first block item for this block
        // in registry order, where the game looks the block up in a map.
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item instanceof BlockItem blockItem && blockItem.getBlock() == this) {
                return item;
            }
        }
        return BuiltInRegistries.f_257033_.m_7745_(null);
    }

    @Override
    public String toString() {
        return "Block{" + idString() + "}";
    }
}
