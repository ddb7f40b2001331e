// Stand-in for the host's org.lwjgl.opengl.GL11: the constants the mods use.
package org.lwjgl.opengl;

public final class GL11 {
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;

    private GL11() {
    }
}
