// Stand-in for the host's com.mojang.blaze3d.platform.InputConstants: only what the mods call.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
