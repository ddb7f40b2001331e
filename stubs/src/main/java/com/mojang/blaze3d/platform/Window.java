// Stand-in for the host's com.mojang.blaze3d.platform.Window: a window with no screen behind it.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Window {
    private static final Map<Long, Window> WINDOWS = new HashMap<>();
    private static long nextHandle = 1;

    private final long handle;
    private int width;
    private int height;
    private double guiScale;
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> buttonsDown = new HashSet<>();
    private final Map<Integer, Integer> inputModes = new HashMap<>();
    private double cursorX;
    private double cursorY;

    public Window(int width, int height) {
        synchronized (WINDOWS) {
            // Handles are counted up from 1 here; the real handle is the native GLFW window
            // pointer.
            this.handle = nextHandle++;
            WINDOWS.put(handle, this);
        }
        this.width = width;
        this.height = height;
        this.guiScale = 2.0;
        inputModes.put(0x00033001, 0x00034001);
    }

    public static Window byHandle(long handle) {
        synchronized (WINDOWS) {
            return WINDOWS.get(handle);
        }
    }

    // The window handle.
    public long m_85439_() {
        return handle;
    }

    // Framebuffer width and height in pixels.
    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    // Window width and height in screen coordinates (the same as the framebuffer here).
    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    // Width and height in GUI units: the pixels divided by the GUI scale, rounded up.
    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }

    public double m_85449_() {
        return guiScale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }

    // The largest whole GUI scale up to the setting (0 = as large as fits) that keeps 320x240 GUI units.
    public int calculateScale(int setting) {
        int scale = 1;
        while (scale != setting && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        return scale;
    }

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    public boolean isMouseButtonDown(int button) {
        return buttonsDown.contains(button);
    }

    public void setMouseButtonDown(int button, boolean down) {
        if (down) buttonsDown.add(button);
        else buttonsDown.remove(button);
    }

    public int getInputMode(int mode) {
        return inputModes.getOrDefault(mode, 0);
    }

    public void setInputMode(int mode, int value) {
        inputModes.put(mode, value);
    }

    public double getCursorX() {
        return cursorX;
    }

    public double getCursorY() {
        return cursorY;
    }

    public void setCursorPos(double x, double y) {
        this.cursorX = x;
        this.cursorY = y;
    }
}
