// Stand-in for the host's net.minecraft.world.level.levelgen.structure.StructureSet: only what the mods call.
package net.minecraft.world.level.levelgen.structure;

/** A set of structures a generator may place; the stand-in places none. */
public class StructureSet {
}
