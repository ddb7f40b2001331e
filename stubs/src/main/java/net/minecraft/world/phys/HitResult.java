// Stand-in for the host's net.minecraft.world.phys.HitResult: only what the mods call.
package net.minecraft.world.phys;

public class HitResult {
}
