// Stand-in for the host's net.minecraft.world.BossEvent: only what the mods call.
package net.minecraft.world;

public class BossEvent {
}
