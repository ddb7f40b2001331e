// Stand-in for the host's net.minecraft.world.level.Level: only what the mods call.
package net.minecraft.world.level;

public class Level {
}
