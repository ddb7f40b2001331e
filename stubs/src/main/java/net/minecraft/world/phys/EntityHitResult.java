// Stand-in for the host's net.minecraft.world.phys.EntityHitResult: only what the mods call.
package net.minecraft.world.phys;

public class EntityHitResult {
}
