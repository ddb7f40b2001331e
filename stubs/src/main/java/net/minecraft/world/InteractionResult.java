// Stand-in for the host's net.minecraft.world.InteractionResult: only what the mods call.
package net.minecraft.world;

public class InteractionResult {
}
