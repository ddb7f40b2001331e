// Stand-in for the host's net.minecraft.world.level.block.state.properties.DripstoneThickness: only what the mods call.
package net.minecraft.world.level.block.state.properties;

public class DripstoneThickness {
}
