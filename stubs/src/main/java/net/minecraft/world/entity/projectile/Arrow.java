// Stand-in for the host's net.minecraft.world.entity.projectile.Arrow: only what the mods call.
package net.minecraft.world.entity.projectile;

public class Arrow {
}
