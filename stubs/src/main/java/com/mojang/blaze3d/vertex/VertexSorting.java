// Stand-in for the host's com.mojang.blaze3d.vertex.VertexSorting: only what the mods call.
package com.mojang.blaze3d.vertex;

/** How translucent vertices are ordered before drawing. */
public enum VertexSorting {
    /**
     * The real type is an interface, not an enum.
     */
    DISTANCE_TO_ORIGIN,
    ORTHOGRAPHIC_Z
}
