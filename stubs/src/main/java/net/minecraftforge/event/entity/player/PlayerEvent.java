// Stand-in for the host's net.minecraftforge.event.entity.player.PlayerEvent: only what the mods call.
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
}
