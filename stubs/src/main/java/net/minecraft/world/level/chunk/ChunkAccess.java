// Stand-in for the host's net.minecraft.world.level.chunk.ChunkAccess: only what the mods call.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;

/** A chunk column. Its blocks live in the level; it keeps the biome of each 4x4x4 cell. */
public class ChunkAccess {
    private final ChunkPos pos;
    private final Holder<Biome> defaultBiome;
    private final Map<Long, Holder<Biome>> biomes = new HashMap<>();
    private boolean unsaved;

    public ChunkAccess(ChunkPos pos, Holder<Biome> defaultBiome) {
        this.pos = pos;
        this.defaultBiome = defaultBiome;
    }

    public ChunkPos getPos() {
        return pos;
    }

    private static long cell(int quartX, int quartY, int quartZ) {
        return ((long) (quartX & 0x3FFFFF) << 42) | ((long) (quartZ & 0x3FFFFF) << 20) | (quartY & 0xFFFFF);
    }

    /** The biome of the cell at quarter-block coordinates. */
    public Holder<Biome> m_203495_(int quartX, int quartY, int quartZ) {
        // A cell outside this chunk or outside the build height gives the default biome here;
        // Minecraft clamps Y into range and uses only the low two bits of X and Z.
        return biomes.getOrDefault(cell(quartX, quartY, quartZ), defaultBiome);
    }

    /** Sets every cell of this chunk from the resolver, over the level's build height. */
    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) {
        int minQuartX = pos.f_45578_ << 2;
        int minQuartZ = pos.f_45579_ << 2;
        int minQuartY = net.minecraft.world.level.Level.MIN_Y >> 2;
        int maxQuartY = net.minecraft.world.level.Level.MAX_Y >> 2;
        Map<Long, Holder<Biome>> next = new HashMap<>();
        for (int qx = minQuartX; qx < minQuartX + 4; qx++) {
            for (int qz = minQuartZ; qz < minQuartZ + 4; qz++) {
                for (int qy = minQuartY; qy < maxQuartY; qy++) {
                    Holder<Biome> biome = resolver.getNoiseBiome(qx, qy, qz, sampler);
                    if (biome != defaultBiome) {
                        next.put(cell(qx, qy, qz), biome);
                    }
                }
            }
        }
        biomes.clear();
        biomes.putAll(next);
    }

    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }

    public boolean isUnsaved() {
        return unsaved;
    }
}
