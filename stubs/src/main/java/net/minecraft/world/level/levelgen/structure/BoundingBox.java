// Stand-in for the host's net.minecraft.world.level.levelgen.structure.BoundingBox: only what the mods call.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
