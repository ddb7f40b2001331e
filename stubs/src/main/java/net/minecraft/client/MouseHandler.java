// Stand-in for the host's net.minecraft.client.MouseHandler: the cursor, buttons and wheel of the stand-in window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/**
 * Events come only through onButton, onMove and onScroll below, where the game's handler takes
 * them from GLFW callbacks and turns the view itself.
 */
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

    // A button went down (GLFW_PRESS) or up (GLFW_RELEASE) at the cursor: the button event, then the open screen.
    // The window knows the button's state whatever the event's listeners do.
    public void onButton(int button, int action) {
        Window window = minecraft.m_91268_();
        window.setMouseButtonDown(button, action == GLFW.GLFW_PRESS);
        // Modifiers are always 0 here, while the game passes the GLFW modifier bits of the click.
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) return;
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        double x = m_91589_() / window.m_85449_();
        double y = m_91594_() / window.m_85449_();
        if (action == GLFW.GLFW_PRESS) screen.m_6375_(x, y, button);
        else screen.m_6348_(x, y, button);
    }

    // The cursor moved to X Y (window pixels): the open screen sees it move, and dragged with each button held.
    public void onMove(double x, double y) {
        Window window = minecraft.m_91268_();
        double scale = window.m_85449_();
        double dx = (x - m_91589_()) / scale;
        double dy = (y - m_91594_()) / scale;
        window.setCursorPos(x, y);
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        screen.m_94757_(x / scale, y / scale);
        for (int button = 0; button <= GLFW.GLFW_MOUSE_BUTTON_MIDDLE; button++) {
            if (window.isMouseButtonDown(button)) screen.m_7979_(x / scale, y / scale, button, dx, dy);
        }
    }

    // The wheel turned one notch (delta 1 up, -1 down): the scroll event, then the open screen at the cursor, or the hotbar.
    public void onScroll(double delta) {
        // Each call is one notch as given, with no scroll sensitivity or accumulation of
        // fractional wheel steps as the game applies.
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, m_91589_(), m_91594_()))) return;
        double scale = minecraft.m_91268_().m_85449_();
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_6050_(m_91589_() / scale, m_91594_() / scale, delta);
        } else if (minecraft.f_91074_ != null) {
            // Up selects the slot to the left; the server holds the same slot.
            Inventory inventory = minecraft.f_91074_.m_150109_();
            inventory.f_35977_ = Math.floorMod(inventory.f_35977_ - (int) Math.signum(delta), Inventory.HOTBAR_SIZE);
            // The server player's slot is written directly, where the game sends a carried-item
            // packet to the server.
            minecraft.f_91074_.serverPlayer().m_150109_().f_35977_ = inventory.f_35977_;
        }
    }
}
