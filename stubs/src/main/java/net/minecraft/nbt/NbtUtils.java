// Stand-in for the host's net.minecraft.nbt.NbtUtils: only what the mods call.
package net.minecraft.nbt;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Block states to and from NBT: {Name: "minecraft:stone", Properties: {facing: "north"}}. */
public final class NbtUtils {
    private NbtUtils() {
    }

    /** The NBT of a block state. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        Map<Property<?>, Comparable<?>> values = state.getValues();
        if (!values.isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                properties.m_128359_(entry.getKey().getName(), valueName(entry.getKey(), entry.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** The block state of the NBT, its block looked up in blocks; air when the block is unknown. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) {
            return Blocks.f_50016_.m_49966_();
        }
        // An invalid name gives air in this stub; Minecraft builds the id strictly and throws on
        // an invalid name instead.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null) {
            return Blocks.f_50016_.m_49966_();
        }
        ResourceKey<Block> key = ResourceKey.m_135785_(Registries.f_256747_, id);
        Optional<Holder.Reference<Block>> found = blocks.get(key);
        if (found.isEmpty()) {
            return Blocks.f_50016_.m_49966_();
        }
        Block block = found.get().m_203334_();
        BlockState state = block.m_49966_();
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (Property<?> property : block.getStateDefinition().getProperties()) {
                if (properties.m_128425_(property.getName(), Tag.TAG_STRING)) {
                    state = withValue(state, property, properties.m_128461_(property.getName()));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        // An unknown value name is skipped silently here; Minecraft also keeps the state unchanged
        // but logs a warning.
        Optional<T> value = property.getValue(name);
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
