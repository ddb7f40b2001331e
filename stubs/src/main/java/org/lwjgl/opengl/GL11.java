// Stand-in for the host's org.lwjgl.opengl.GL11: only what the mods call.
package org.lwjgl.opengl;

public class GL11 {
}
