// Stand-in for the host's net.minecraft.world.level.GameType: only what the mods call.
package net.minecraft.world.level;

/**
 * Bare constants here, without the game's ids and names.
 */
public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
