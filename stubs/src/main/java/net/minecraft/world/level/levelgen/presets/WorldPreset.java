// Stand-in for the host's net.minecraft.world.level.levelgen.presets.WorldPreset: only what the mods call.
package net.minecraft.world.level.levelgen.presets;

public class WorldPreset {
}
