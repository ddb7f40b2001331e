// Stand-in for the host's com.mojang.blaze3d.vertex.VertexFormat: only what the mods call.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
}
