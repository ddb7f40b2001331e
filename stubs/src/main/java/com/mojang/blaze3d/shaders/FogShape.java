// Stand-in for the host's com.mojang.blaze3d.shaders.FogShape: only what the mods call.
package com.mojang.blaze3d.shaders;

/** How fog distance is measured: as a sphere around the camera or as a cylinder. */
public enum FogShape {
    SPHERE,
    CYLINDER
}
