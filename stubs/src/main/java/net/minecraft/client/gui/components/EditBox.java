// Stand-in for the host's net.minecraft.client.gui.components.EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // Sets the text (cut to the maximum length) and tells the responder.
    public void m_94144_(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Unchanged text returns here without calling the responder; the game's EditBox has no
        // such check.
        if (cut.equals(value)) return;
        value = cut;
        if (responder != null) responder.accept(value);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }

    // Called with the new text on every change.
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // Grey text shown while the field is empty.
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_93696_() || !f_93623_ || Character.isISOControl(codePoint)) return false;
        // Characters always go at the end of the text; the game's EditBox inserts them at the
        // cursor.
        m_94144_(value + codePoint);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !f_93623_) return false;
        // Only Backspace is handled, and only at the end; the game's EditBox also handles Delete,
        // arrows and clipboard keys.
        if (keyCode == 259 && !value.isEmpty()) {
            m_94144_(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_93692_(true);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        if (value.isEmpty() && hint != null) {
            graphics.m_280430_(font, hint, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0x707070);
        } else {
            graphics.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0, true);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.add("title", m_6035_());
    }
}
