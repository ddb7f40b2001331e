// Stand-in for the host's net.minecraftforge.event.entity.player.AttackEntityEvent: only what the mods call.
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent {
}
