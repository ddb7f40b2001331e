// Stand-in for the host's net.minecraft.world.level.levelgen.placement.PlacedFeature: only what the mods call.
package net.minecraft.world.level.levelgen.placement;

/** A feature with its placement rules; the stand-in places none. */
public class PlacedFeature {
}
