/*
 * Immutable record of an integer origin point plus flipped and hollow flags.
 */
package app.arena;

public record Footprint(int originX, int originY, int originZ, boolean flipped, boolean hollow) {}
