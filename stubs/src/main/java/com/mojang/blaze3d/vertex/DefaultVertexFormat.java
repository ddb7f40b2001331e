// Stand-in for the host's com.mojang.blaze3d.vertex.DefaultVertexFormat: only what the mods call.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {

    /** Block vertices: position, colour, texture, light, normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("BLOCK");

    private DefaultVertexFormat() {
    }
}
