// Stand-in for the host's com.mojang.blaze3d.shaders.FogShape: only what the mods call.
package com.mojang.blaze3d.shaders;

public class FogShape {
}
