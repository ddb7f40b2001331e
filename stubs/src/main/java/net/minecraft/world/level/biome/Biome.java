// Stand-in for the host's net.minecraft.world.level.biome.Biome: only what the mods call.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

/** A biome, known by its id; the stand-in has no climate or colours. */
public class Biome {
    private final ResourceLocation id;

    public Biome(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Biome[" + id + "]";
    }
}
