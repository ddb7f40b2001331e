// Stand-in for the host's net.minecraft.world.item.context.BlockPlaceContext: only what the mods call.
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
