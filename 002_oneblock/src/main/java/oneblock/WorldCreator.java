package oneblock;

import com.mojang.serialization.Lifecycle;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/**
 * {@link WorldCreationHandler} that creates a fresh world with a fixed seed,
 * using the dimensions of the configured world type and the difficulty and
 * game mode of the given {@link WorldSettings} (null → the defaults).
 */
public final class WorldCreator implements WorldCreationHandler {

    private final long seed;
    private final WorldConfig2.WorldType mode;

    /**
     * Any mode other than NORMAL and PLANO gets the rebuilt flat dimensions.
     */
    public WorldCreator(long seed, WorldConfig2.WorldType mode) {
        this.seed = seed;
        this.mode = mode;
    }

    @Override
    public void create(Minecraft client, String folder) {
        create(client, folder, null);
    }

    @Override
    public void create(Minecraft client, String folder, String displayName) {
        create(client, folder, displayName, null);
    }

    @Override
    public void create(Minecraft client, String folder, String displayName, WorldSettings settings) {
        // A null settings argument falls back to DEFAULT, so the difficulty and game mode are
        // never null.
        WorldSettings s = settings != null ? settings : WorldSettings.DEFAULT;
        // Without a display name the folder name is used.
        LevelSettings levelSettings = new LevelSettings(
                displayName != null ? displayName : folder,
                s.gameType(),
                false, // not hardcore
                s.difficulty(),
                true,  // allow cheats
                new GameRules(),
                WorldDataConfiguration.f_244649_);
        WorldOptions worldOptions = new WorldOptions(seed, true, false);

        // buildDimensions is passed as a callback and runs with the registries supplied at
        // creation time. The mode it reads is the one fixed in the constructor.
        client.m_231466_().m_233157_(folder, levelSettings, worldOptions, this::buildDimensions);
    }

    /**
     * Dimensions for the new world: the default preset for NORMAL, the
     * {@link WorldPresets#f_226438_} preset as-is for PLANO, and otherwise that
     * preset's dimensions rebuilt as single-layer flat worlds.
     */
    private WorldDimensions buildDimensions(RegistryAccess dynamicRegistries) {
        if (mode == WorldConfig2.WorldType.NORMAL) {
            return WorldPresets.m_246552_(dynamicRegistries);
        }
        // NORMAL has already returned, so every other mode starts from the f_226438_ preset.
        WorldDimensions dimensions = dynamicRegistries.m_175515_(Registries.f_256729_)
                .m_246971_(WorldPresets.f_226438_).m_203334_().m_247748_();
        if (mode == WorldConfig2.WorldType.PLANO) {
            return dimensions;
        }
        return flatDimensions(dynamicRegistries, dimensions);
    }

    /** Replaces every dimension's generator with a flat one whose biome depends on the dimension. */
    private static WorldDimensions flatDimensions(RegistryAccess dynamicRegistries, WorldDimensions dimensions) {
        MappedRegistry<LevelStem> mapped =
                new MappedRegistry<>(Registries.f_256862_, Lifecycle.stable());
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> entry : dimensions.f_243948_().m_6579_()) {
            // Keys are compared by reference against the two LevelStem constants. Any other stem
            // gets f_48202_.
            var biomeKey = entry.getKey() == LevelStem.f_63972_ ? Biomes.f_48209_
                    : entry.getKey() == LevelStem.f_63973_ ? Biomes.f_48210_
                    : Biomes.f_48202_;
            // Each stem keeps its existing f_63975_ value; only the generator is replaced.
            mapped.m_255290_(entry.getKey(),
                    new LevelStem(entry.getValue().f_63975_(),
                            new FlatLevelSource(flatSettings(dynamicRegistries, biomeKey))),
                    Lifecycle.stable());
        }
        return new WorldDimensions(mapped.m_203521_());
    }

    /** Flat generator settings with a single layer, no structures and no features. */
    private static FlatLevelGeneratorSettings flatSettings(RegistryAccess dynamicRegistries, ResourceKey<Biome> biomeKey) {
        Holder.Reference<Biome> biome = dynamicRegistries.m_175515_(Registries.f_256952_).m_246971_(biomeKey);
        // The layer call supplies the layers: a single FlatLayerInfo of thickness 1 of
        // Blocks.f_50016_.
        return new FlatLevelGeneratorSettings(
                        Optional.of(HolderSet.m_205809_()), biome, List.of())
                .m_254853_(List.of(new FlatLayerInfo(1, Blocks.f_50016_)),
                        Optional.of(HolderSet.m_205809_()), biome);
    }
}
