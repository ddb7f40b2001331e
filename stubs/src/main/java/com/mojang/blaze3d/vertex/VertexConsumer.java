// Stand-in for the host's com.mojang.blaze3d.vertex.VertexConsumer: only what the mods call.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
