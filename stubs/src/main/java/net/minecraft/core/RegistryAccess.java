// Stand-in for the host's net.minecraft.core.RegistryAccess: only what the mods call.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Lifecycle;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

/** The registries of a world, by their keys: the game's own ones and the world's (biomes, presets...). */
public class RegistryAccess {
    /** The one set of registries the stand-in game has. */
    public static final RegistryAccess DEFAULT = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    private RegistryAccess() {
        add(Registries.f_256747_, BuiltInRegistries.f_256975_);
        add(Registries.ITEM, BuiltInRegistries.f_257033_);
        add(Registries.ENCHANTMENT, BuiltInRegistries.f_256876_);
        add(Registries.ENTITY_TYPE, BuiltInRegistries.f_256780_);
        add(Registries.SOUND_EVENT, BuiltInRegistries.f_256894_);

        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.f_256952_, Lifecycle.stable());
        for (ResourceKey<Biome> biome : Biomes.ALL) {
            // Each biome here is a bare object built from its location alone; Minecraft's biomes
            // carry climate, effects and generation settings from data.
            biomes.register(biome.m_135782_(), new Biome(biome.m_135782_()));
        }
        add(Registries.f_256952_, biomes);
        // This registry stays empty in this stub; in Minecraft it holds the features loaded from
        // data packs.
        add(Registries.f_256911_, new MappedRegistry<ConfiguredFeature>(Registries.f_256911_, Lifecycle.stable()));

        MappedRegistry<WorldPreset> presets = new MappedRegistry<>(Registries.f_256729_, Lifecycle.stable());
        WorldPresets.bootstrap(presets, this);
        add(Registries.f_256729_, presets);
    }

    private <T> void add(ResourceKey<Registry<T>> key, Registry<T> registry) {
        registries.put(key, registry);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
