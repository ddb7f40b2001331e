// Stand-in for the host's net.minecraft.client.gui.screens.Screen: a screen with widgets, drawn over the game.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // Sets up the screen at a size and builds its widgets.
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children))) {
            clearWidgets();
            m_7856_();
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children));
        }
    }

    // The window changed size.
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    // Builds the widgets again.
    protected void m_232761_() {
        clearWidgets();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    private void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    // Adds a widget that a ScreenEvent.Init listener gave.
    public void addEventWidget(GuiEventListener widget) {
        if (children.contains(widget)) return;
        children.add(widget);
        if (widget instanceof Renderable renderable) renderables.add(renderable);
    }

    // The buttons on the screen, for the launcher's `screen` and `press LABEL`.
    public List<AbstractButton> buttons() {
        List<AbstractButton> buttons = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractButton button) buttons.add(button);
        }
        return buttons;
    }

    // Presses the first active button whose label is this text; false when there is none.
    public boolean pressButton(String label) {
        for (AbstractButton button : buttons()) {
            if (button.m_6035_().getString().equals(label) && button.press()) return true;
        }
        // This pass runs only if no exact label pressed a button, and it compares trimmed and
        // case-insensitively; the game's Screen has no such method.
        for (AbstractButton button : buttons()) {
            if (button.m_6035_().getString().trim().equalsIgnoreCase(label.trim()) && button.press()) return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : new ArrayList<>(renderables)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // Always a flat fill; the game's Screen draws a gradient over a world and a dirt texture
        // when there is none.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public void m_86600_() {
    }

    public boolean m_7043_() {
        return true;
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        focused = listener;
        if (listener != null) listener.m_93692_(true);
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Esc is handled here; the game's Screen also moves focus with Tab and the arrow
        // keys.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    // Whether a Shift key is held.
    public static boolean m_96638_() {
        var window = Minecraft.m_91087_().m_91268_();
        return window.isKeyDown(340) || window.isKeyDown(344);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " \"" + f_96539_.getString() + "\"";
    }
}
