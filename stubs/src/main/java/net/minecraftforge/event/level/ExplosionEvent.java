// Stand-in for the host's net.minecraftforge.event.level.ExplosionEvent: only what the mods call.
package net.minecraftforge.event.level;

public class ExplosionEvent {
}
