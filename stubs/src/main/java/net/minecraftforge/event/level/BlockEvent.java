// Stand-in for the host's net.minecraftforge.event.level.BlockEvent: only what the mods call.
package net.minecraftforge.event.level;

public class BlockEvent {
}
