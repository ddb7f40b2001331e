// Stand-in for the host's net.minecraft.world.entity.projectile.WitherSkull: only what the mods call.
package net.minecraft.world.entity.projectile;

public class WitherSkull {
}
