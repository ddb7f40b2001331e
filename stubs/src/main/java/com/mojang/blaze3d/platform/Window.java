// Stand-in for the host's com.mojang.blaze3d.platform.Window: only what the mods call.
package com.mojang.blaze3d.platform;

public class Window {
}
