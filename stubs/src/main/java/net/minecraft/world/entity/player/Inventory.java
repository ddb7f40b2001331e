// Stand-in for the host's net.minecraft.world.entity.player.Inventory: only what the mods call.
package net.minecraft.world.entity.player;

public class Inventory {
}
