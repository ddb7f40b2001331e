// Stand-in for the host's net.minecraft.world.entity.MoverType: only what the mods call.
package net.minecraft.world.entity;

/** What makes an entity move: itself, or something else. */
public enum MoverType {
    SELF, PLAYER, PISTON
}
