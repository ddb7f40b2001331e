// Stand-in for the host's net.minecraft.client.renderer.GameRenderer: only what the mods call.
package net.minecraft.client.renderer;

public class GameRenderer {
}
