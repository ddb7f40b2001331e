// Stand-in for the host's org.lwjgl.glfw.GLFW: only what the mods call.
package org.lwjgl.glfw;

public class GLFW {
}
