// Stand-in for the host's net.minecraft.world.level.block.state.StateDefinition: only what the mods call.
package net.minecraft.world.level.block.state;

public class StateDefinition {
}
