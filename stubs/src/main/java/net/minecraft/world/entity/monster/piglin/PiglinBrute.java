// Stand-in for the host's net.minecraft.world.entity.monster.piglin.PiglinBrute: only what the mods call.
package net.minecraft.world.entity.monster.piglin;

public class PiglinBrute {
}
