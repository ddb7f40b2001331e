// Stand-in for the host's com.mojang.blaze3d.vertex.VertexFormat: only what the mods call.
package com.mojang.blaze3d.vertex;

/** A named vertex layout. */
public class VertexFormat {

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** How vertices group into primitives. */
    public enum Mode {
        /**
         * The real enum has more modes than these three, such as strips and fans.
         */
        LINES,
        TRIANGLES,
        QUADS
    }
}
