// Stand-in for the host's net.minecraft.world.level.block.state.BlockBehaviour: only what the mods call.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** How a block behaves, from the settings it was made with. Blocks override what differs. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean canOcclude() {
        return properties.canOcclude && !properties.air;
    }

    public FluidState fluidState() {
        return properties.fluid;
    }

    public SoundType soundType() {
        return properties.soundType;
    }

    public float explosionResistance() {
        return properties.explosionResistance;
    }

    public float destroyTime() {
        return properties.destroyTime;
    }

    public int lightEmission(BlockState state) {
        return properties.lightEmission.applyAsInt(state);
    }

    /** Whether a block placed here takes this one's place: air, a fluid, or a block made replaceable. */
    public boolean canBeReplaced() {
        return properties.air || properties.fluid != FluidState.EMPTY || properties.replaceableFlag;
    }

    public PushReaction pushReaction() {
        return properties.pushReaction;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air || properties.fluid != FluidState.EMPTY ? VoxelShape.empty() : properties.shape;
    }

    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? m_5940_(state, level, pos, context) : VoxelShape.empty();
    }

    public RenderShape m_7514_(BlockState state) {
        return properties.air ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The block at pos turns into newState: a block entity that no longer belongs goes away. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return true;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    /** A block's settings, chained. */
    public static class Properties {
        /**
         * The game's settings also hold friction, speed and jump factors, drops, random ticking
         * and a tool requirement, none of which exist here.
         */
        MapColor mapColor = MapColor.NONE;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceableFlag;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean air;
        FluidState fluid = FluidState.EMPTY;
        VoxelShape shape = VoxelShape.block();

        protected Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        /** The same settings as the given block's. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.mapColor = from.mapColor;
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.soundType = from.soundType;
            copy.lightEmission = from.lightEmission;
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.replaceableFlag = from.replaceableFlag;
            copy.pushReaction = from.pushReaction;
            copy.air = from.air;
            copy.fluid = from.fluid;
            copy.shape = from.shape;
            return copy;
        }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties m_222994_() {
            this.replaceableFlag = true;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** Air: nothing there. */
        public Properties air() {
            // The game's air() only sets the air flag; this stub clears collision and occlusion as
            // well.
            this.air = true;
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** A block that is a fluid (water or lava). */
        public Properties fluid(String name) {
            // The game has no such setting: a liquid block there is its own class that overrides
            // the fluid state method.
            this.fluid = new FluidState(name);
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** A block smaller than a whole cube, in pixels (0..16). */
        public Properties shape(double x1, double y1, double z1, double x2, double y2, double z2) {
            // The game has no such setting, since a block's outline there comes from overriding
            // its shape method; here the box also turns off occlusion.
            this.shape = VoxelShape.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
            this.canOcclude = false;
            return this;
        }
    }
}
