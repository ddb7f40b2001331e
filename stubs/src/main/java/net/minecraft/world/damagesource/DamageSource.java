// Stand-in for the host's net.minecraft.world.damagesource.DamageSource: only what the mods call.
package net.minecraft.world.damagesource;

public class DamageSource {
}
