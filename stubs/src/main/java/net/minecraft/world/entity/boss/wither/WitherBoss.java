// Stand-in for the host's net.minecraft.world.entity.boss.wither.WitherBoss: only what the mods call.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
