// Stand-in for the host's com.mojang.blaze3d.platform.NativeImage: only what the mods call.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
