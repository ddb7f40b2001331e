// Stand-in for the host's net.minecraft.world.level.LevelAccessor: only what the mods call.
package net.minecraft.world.level;

/** A level as events hand it out: blocks can be read from it. */
public interface LevelAccessor extends BlockGetter {
}
