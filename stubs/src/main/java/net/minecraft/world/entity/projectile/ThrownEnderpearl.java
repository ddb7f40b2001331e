// Stand-in for the host's net.minecraft.world.entity.projectile.ThrownEnderpearl: only what the mods call.
package net.minecraft.world.entity.projectile;

public class ThrownEnderpearl {
}
