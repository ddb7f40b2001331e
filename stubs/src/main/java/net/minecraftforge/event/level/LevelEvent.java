// Stand-in for the host's net.minecraftforge.event.level.LevelEvent: only what the mods call.
package net.minecraftforge.event.level;

public class LevelEvent {
}
