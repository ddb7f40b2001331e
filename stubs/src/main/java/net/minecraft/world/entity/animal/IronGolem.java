// Stand-in for the host's net.minecraft.world.entity.animal.IronGolem: only what the mods call.
package net.minecraft.world.entity.animal;

public class IronGolem {
}
