// Stand-in for the host's net.minecraft.world.entity.monster.piglin.Piglin: only what the mods call.
package net.minecraft.world.entity.monster.piglin;

public class Piglin {
}
