// Stand-in for the host's net.minecraft.world.level.block.state.properties.DirectionProperty: only what the mods call.
package net.minecraft.world.level.block.state.properties;

public class DirectionProperty {
}
