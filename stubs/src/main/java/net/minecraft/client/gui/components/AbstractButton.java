// Stand-in for the host's net.minecraft.client.gui.components.AbstractButton: a widget pressed by a click or Enter.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_()) return false;
        // No click sound is played, unlike the game's button, which plays it before pressing.
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            m_5691_();
            return true;
        }
        return false;
    }

    // The launcher's `press LABEL`: presses the button as a click would, when it is active and shown.
    public boolean press() {
        if (!f_93623_ || !f_93624_) return false;
        m_5691_();
        return true;
    }
}
