// Stand-in for the host's net.minecraft.world.level.storage.LevelStorageSource: only what the mods call.
package net.minecraft.world.level.storage;

public class LevelStorageSource {
}
