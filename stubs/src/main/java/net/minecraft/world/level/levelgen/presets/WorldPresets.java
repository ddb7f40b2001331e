// Stand-in for the host's net.minecraft.world.level.levelgen.presets.WorldPresets: only what the mods call.
package net.minecraft.world.level.levelgen.presets;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public final class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL = key("normal");
    public static final ResourceKey<WorldPreset> f_226438_ = key("flat");

    private WorldPresets() {
    }

    private static ResourceKey<WorldPreset> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256729_, new ResourceLocation("minecraft", path));
    }

    public static WorldDimensions m_246552_(RegistryAccess access) {
        return access.m_175515_(Registries.f_256729_).m_246971_(NORMAL).m_203334_().m_247748_();
    }

    /** Fills the preset registry: the normal world and the flat one, each with the three dimensions. */
    public static void bootstrap(MappedRegistry<WorldPreset> presets, RegistryAccess access) {
        presets.register(NORMAL.m_135782_(), new WorldPreset(dimensions(access, null)));
        // Here the flat preset gives all three dimensions a layerless flat generator on that
        // dimension's biome; Minecraft's replaces only the overworld, with bedrock, dirt and grass
        // layers on plains.
        presets.register(f_226438_.m_135782_(), new WorldPreset(dimensions(access,
                biome -> new FlatLevelSource(new FlatLevelGeneratorSettings(Optional.of(HolderSet.m_205809_()), biome,
                        List.of())))));
    }

    private interface Generators {
        ChunkGenerator forBiome(Holder<Biome> biome);
    }

    private static WorldDimensions dimensions(RegistryAccess access, Generators flat) {
        MappedRegistry<LevelStem> stems = new MappedRegistry<>(Registries.f_256862_, Lifecycle.stable());
        stem(stems, LevelStem.OVERWORLD, "overworld", Biomes.f_48202_, access, flat);
        stem(stems, LevelStem.f_63972_, "the_nether", Biomes.f_48209_, access, flat);
        stem(stems, LevelStem.f_63973_, "the_end", Biomes.f_48210_, access, flat);
        return new WorldDimensions(stems.m_203521_());
    }

    private static void stem(MappedRegistry<LevelStem> stems, ResourceKey<LevelStem> key, String type,
            ResourceKey<Biome> biome, RegistryAccess access, Generators flat) {
        Holder<DimensionType> dimensionType = new Holder.Reference<>(
                ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension_type")),
                        new ResourceLocation("minecraft", type)),
                new DimensionType(new ResourceLocation("minecraft", type)));
        Holder<Biome> biomeHolder = access.m_175515_(Registries.f_256952_).m_246971_(biome);
        // Without flat generators a stem gets a bare ChunkGenerator; Minecraft's normal preset
        // uses noise generators.
        ChunkGenerator generator = flat == null ? new ChunkGenerator() : flat.forBiome(biomeHolder);
        stems.m_255290_(key, new LevelStem(dimensionType, generator), Lifecycle.stable());
    }
}
