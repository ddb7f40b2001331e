// Stand-in for the host's net.minecraft.world.level.material.PushReaction: only what the mods call.
package net.minecraft.world.level.material;

public class PushReaction {
}
