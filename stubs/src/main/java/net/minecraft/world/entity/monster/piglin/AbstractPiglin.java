// Stand-in for the host's net.minecraft.world.entity.monster.piglin.AbstractPiglin: only what the mods call.
package net.minecraft.world.entity.monster.piglin;

public class AbstractPiglin {
}
