// Stand-in for the host's net.minecraft.client.MouseHandler: the cursor of the stand-in window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Whether the cursor is captured by the game (hidden, turning the view).
    public boolean m_91600_() {
        return minecraft.m_91268_().getInputMode(GLFW.GLFW_CURSOR) == GLFW.GLFW_CURSOR_DISABLED;
    }

    public double m_91589_() {
        return minecraft.m_91268_().getCursorX();
    }

    public double m_91594_() {
        return minecraft.m_91268_().getCursorY();
    }
}
