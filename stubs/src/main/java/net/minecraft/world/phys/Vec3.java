// Stand-in for the host's net.minecraft.world.phys.Vec3: only what the mods call.
package net.minecraft.world.phys;

public class Vec3 {
}
