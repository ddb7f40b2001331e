// Stand-in for the host's net.minecraft.world.level.storage.LevelSummary: only what the mods call.
package net.minecraft.world.level.storage;

public class LevelSummary {
}
