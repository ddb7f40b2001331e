// Stand-in for the host's net.minecraft.client.renderer.entity.PiglinRenderer: only what the mods call.
package net.minecraft.client.renderer.entity;

public class PiglinRenderer {
}
