// Stand-in for the host's org.lwjgl.glfw.GLFW: the constants the mods use, answered from the stand-in window.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

/**
 * Unlike LWJGL, whose calls go to native GLFW, each method here reads or sets key, button,
 * input-mode, cursor and size state on the Window its handle maps to; a null lookup gives
 * GLFW_RELEASE, 0, or no effect.
 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_KEY_UNKNOWN = -1;
    public static final int GLFW_KEY_SEMICOLON = 59;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_J = 74;
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_L = 76;
    public static final int GLFW_KEY_M = 77;
    public static final int GLFW_KEY_P = 80;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_F5 = 294;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = 2;

    public static final int GLFW_CURSOR = 0x00033001;
    public static final int GLFW_CURSOR_NORMAL = 0x00034001;
    public static final int GLFW_CURSOR_HIDDEN = 0x00034002;
    public static final int GLFW_CURSOR_DISABLED = 0x00034003;

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        Window w = Window.byHandle(window);
        return w != null && w.isKeyDown(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        Window w = Window.byHandle(window);
        return w != null && w.isMouseButtonDown(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetInputMode(long window, int mode) {
        Window w = Window.byHandle(window);
        return w == null ? 0 : w.getInputMode(mode);
    }

    public static void glfwSetInputMode(long window, int mode, int value) {
        Window w = Window.byHandle(window);
        if (w != null) w.setInputMode(mode, value);
    }

    public static void glfwSetCursorPos(long window, double x, double y) {
        Window w = Window.byHandle(window);
        if (w != null) w.setCursorPos(x, y);
    }

    public static void glfwSetWindowSize(long window, int width, int height) {
        Window w = Window.byHandle(window);
        if (w != null) w.setSize(width, height);
    }
}
