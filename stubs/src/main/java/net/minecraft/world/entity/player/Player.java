// Stand-in for the host's net.minecraft.world.entity.player.Player: only what the mods call.
package net.minecraft.world.entity.player;

public class Player {
}
