// Stand-in for the host's net.minecraft.world.level.storage.WorldData: only what the mods call.
package net.minecraft.world.level.storage;

/** The whole world's saved settings, as the server holds them. */
public interface WorldData {
    String getLevelName();
}
