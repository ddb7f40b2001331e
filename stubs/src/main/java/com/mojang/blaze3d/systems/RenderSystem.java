// Stand-in for the host's com.mojang.blaze3d.systems.RenderSystem: only what the mods call.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
