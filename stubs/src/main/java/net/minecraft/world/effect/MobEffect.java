// Stand-in for the host's net.minecraft.world.effect.MobEffect: only what the mods call.
package net.minecraft.world.effect;

public class MobEffect {
}
