// Stand-in for the host's net.minecraft.client.gui.components.AbstractWidget: a box on a screen with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    private boolean hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = m_5953_(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (hovered && tooltip != null) {
            graphics.m_280430_(net.minecraft.client.Minecraft.m_91087_().f_91062_, tooltip.message(), mouseX, mouseY + 12, 0xFFFFFF);
        }
    }

    // Draws the widget; the stand-in draws its box and its label.
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFF6F6F6F : 0xFF303030);
        graphics.m_280653_(net.minecraft.client.Minecraft.m_91087_().f_91062_, message,
                x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    protected abstract void m_168797_(NarrationElementOutput output);

    // The usual narration of a button: its label.
    protected void m_168802_(NarrationElementOutput output) {
        output.add("title", message);
    }

    // Whether a point is inside the active, visible widget.
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && m_5953_(mouseX, mouseY);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        // Only visibility is checked, so an inactive widget still counts as under the cursor,
        // unlike the game, which also requires it to be active.
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && m_93680_(mouseX, mouseY)) {
            m_7435_(net.minecraft.client.Minecraft.m_91087_().m_91106_());
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    // A left click on the widget.
    public void m_5716_(double mouseX, double mouseY) {
    }

    // The click sound.
    public void m_7435_(SoundManager sounds) {
        sounds.m_120367_(new SimpleSoundInstance(new ResourceLocation("minecraft", "ui.button.click"), SoundSource.MASTER,
                0.25f, 1.0f, null, false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
