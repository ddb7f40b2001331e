// Stand-in for the host's com.mojang.blaze3d.vertex.PoseStack: only what the mods call.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
