// Stand-in for the host's net.minecraft.world.effect.MobEffects: only what the mods call.
package net.minecraft.world.effect;

public class MobEffects {
}
