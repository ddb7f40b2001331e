/*
 * Adds a button to a container screen that sends the screen's menu to Screens.saveBoard when
 * pressed. It sizes itself to its translated label and, on every render, moves to sit 2 pixels
 * left of the sort button it is anchored to, on the same row.
 */
package oneblock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Boton de guardar, pegado a la izquierda del boton de orden. */
final class SaveButton extends AbstractButton {
    private final AbstractContainerScreen<?> screen;
    private final SortModeButton anchor;

    SaveButton(AbstractContainerScreen<?> screen, SortModeButton anchor) {
        super(0, 0, 0, 14, TitleMessages.translate("guardar.boton"));
        this.screen = screen;
        this.anchor = anchor;
        // Width is the label's text width plus 10; it must be set before reposition, which uses
        // it.
        this.f_93618_ = Minecraft.m_91087_().f_91062_.m_92852_(m_6035_()) + 10;
        m_257544_(Tooltip.m_257550_(TitleMessages.translate("guardar.ayuda")));
        reposition();
    }

    private void reposition() {
        // Repeated on every render so the button follows the anchor if the anchor moves.
        m_252865_(anchor.m_252754_() - this.f_93618_ - 2);
        m_253211_(anchor.m_252907_());
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        reposition();
        super.m_87963_(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void m_5691_() {
        Screens.saveBoard(screen.m_6262_());
    }

    @Override
    protected void m_168797_(NarrationElementOutput narration) {
        m_168802_(narration);
    }
}
