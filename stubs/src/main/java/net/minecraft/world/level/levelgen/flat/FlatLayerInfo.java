// Stand-in for the host's net.minecraft.world.level.levelgen.flat.FlatLayerInfo: only what the mods call.
package net.minecraft.world.level.levelgen.flat;

public class FlatLayerInfo {
}
