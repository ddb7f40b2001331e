// Stand-in for the host's net.minecraft.client.gui.GuiGraphics: keeps the transforms and the text of a frame, draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static volatile List<String> lastFrame = List.of();

    private final PoseStack pose = new PoseStack();
    private final List<String> text = Collections.synchronizedList(new ArrayList<>());

    public GuiGraphics() {
    }

    // The text drawn in the last finished frame, in drawing order.
    public static List<String> lastFrameText() {
        return lastFrame;
    }

    // The text drawn so far with this object.
    public List<String> drawnText() {
        synchronized (text) {
            return List.copyOf(text);
        }
    }

    // Ends the frame: its text becomes the last frame's text.
    public void endFrame() {
        lastFrame = drawnText();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    // Sends what was queued to the screen (nothing is queued here).
    public void m_280262_() {
    }

    // Runs drawing code whose batches are flushed together.
    public void m_286007_(Runnable drawing) {
        drawing.run();
        m_280262_();
    }

    /**
     * Position, colour and shadow are ignored; non-empty text is kept in drawing order, and
     * nothing reaches the screen.
     */
    private int record(Font font, String s, int x) {
        if (!s.isEmpty()) text.add(s);
        return x + font.m_92895_(s);
    }

    // Text; each returns the x after the text.
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        return s == null ? x : record(font, s, x);
    }

    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return record(font, Font.plain(s), x);
    }

    public int m_280614_(Font font, Component s, int x, int y, int color, boolean shadow) {
        return record(font, s.getString(), x);
    }

    public int m_280430_(Font font, Component s, int x, int y, int color) {
        return m_280614_(font, s, x, y, color, true);
    }

    // Text centred on x.
    public void m_280653_(Font font, Component s, int x, int y, int color) {
        String plain = s.getString();
        record(font, plain, x - font.m_92895_(plain) / 2);
    }

    // A filled rectangle.
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    // Parts of a texture.
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    // An item icon.
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    // The tooltip of an item: its name.
    public void m_280557_(Font font, ItemStack stack, int x, int y) {
        // Only the hover name is recorded, where the game's item tooltip also lists the other
        // tooltip lines.
        record(font, stack.m_41786_().getString(), x);
    }
}
