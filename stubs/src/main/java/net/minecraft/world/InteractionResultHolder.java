// Stand-in for the host's net.minecraft.world.InteractionResultHolder: only what the mods call.
package net.minecraft.world;

public class InteractionResultHolder {
}
