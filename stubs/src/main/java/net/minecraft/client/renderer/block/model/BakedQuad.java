// Stand-in for the host's net.minecraft.client.renderer.block.model.BakedQuad: only what the mods call.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
