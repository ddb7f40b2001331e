// Stand-in for the host's net.minecraft.world.effect.MobEffectInstance: only what the mods call.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
