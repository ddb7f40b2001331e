// Stand-in for the host's net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings: only what the mods call.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** A flat world's layers, biome and structures. */
public class FlatLevelGeneratorSettings {
    private final Optional<HolderSet<StructureSet>> structures;
    private final Holder<Biome> biome;
    private final List<FlatLayerInfo> layers;

    public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structures, Holder<Biome> biome,
            List<Holder<PlacedFeature>> features) {
        // The features argument is dropped here; Minecraft keeps it on the settings.
        this(structures, biome, List.<FlatLayerInfo>of(), true);
    }

    private FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structures, Holder<Biome> biome,
            List<FlatLayerInfo> layers, boolean withLayers) {
        this.structures = structures;
        this.biome = biome;
        this.layers = List.copyOf(layers);
    }

    /** The same kind of settings with the given layers, structures and biome. */
    public FlatLevelGeneratorSettings m_254853_(List<FlatLayerInfo> layers, Optional<HolderSet<StructureSet>> structures,
            Holder<Biome> biome) {
        return new FlatLevelGeneratorSettings(structures, biome, layers, true);
    }

    public List<FlatLayerInfo> layers() {
        return layers;
    }

    public Holder<Biome> biome() {
        return biome;
    }
}
