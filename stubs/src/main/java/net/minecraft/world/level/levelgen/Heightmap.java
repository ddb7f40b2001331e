// Stand-in for the host's net.minecraft.world.level.levelgen.Heightmap: only what the mods call.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    /** Which blocks count as the top of a column; the stand-in counts every block that is not air. */
    public enum Types {
        WORLD_SURFACE
    }
}
