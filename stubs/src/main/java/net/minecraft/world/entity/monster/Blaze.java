// Stand-in for the host's net.minecraft.world.entity.monster.Blaze: only what the mods call.
package net.minecraft.world.entity.monster;

public class Blaze {
}
