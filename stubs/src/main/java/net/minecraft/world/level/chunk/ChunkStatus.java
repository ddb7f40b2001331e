// Stand-in for the host's net.minecraft.world.level.chunk.ChunkStatus: only what the mods call.
package net.minecraft.world.level.chunk;

/** How far a chunk is generated; the stand-in's chunks are always complete. */
public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
