// Stand-in for the host's net.minecraft.world.entity.projectile.FireworkRocketEntity: only what the mods call.
package net.minecraft.world.entity.projectile;

public class FireworkRocketEntity {
}
