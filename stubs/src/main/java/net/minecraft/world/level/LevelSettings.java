// Stand-in for the host's net.minecraft.world.level.LevelSettings: only what the mods call.
package net.minecraft.world.level;

public class LevelSettings {
}
