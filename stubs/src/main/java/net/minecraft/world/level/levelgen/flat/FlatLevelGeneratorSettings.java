// Stand-in for the host's net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings: only what the mods call.
package net.minecraft.world.level.levelgen.flat;

public class FlatLevelGeneratorSettings {
}
