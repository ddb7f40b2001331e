// Stand-in for the host's net.minecraft.world.item.Rarity: only what the mods call.
package net.minecraft.world.item;

/**
 * Constants only here; the game's Rarity also carries a text colour.
 */
public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
