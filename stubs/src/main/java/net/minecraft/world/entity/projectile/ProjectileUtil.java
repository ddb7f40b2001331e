// Stand-in for the host's net.minecraft.world.entity.projectile.ProjectileUtil: only what the mods call.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
