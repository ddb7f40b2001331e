// Stand-in for the host's net.minecraft.world.entity.monster.warden.Warden: only what the mods call.
package net.minecraft.world.entity.monster.warden;

public class Warden {
}
