/*
 * Shows a BiomeMenu as a 19-column panel 96 high drawn by InventoryPanelRenderer. Each frame draws
 * the background first, then the default screen contents, then the tooltip, which is skipped for
 * items whose hover name is blank.
 */
package oneblock;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Container screen drawn with the mod's panel renderer. */
public final class OneBlockContainerScreen extends AbstractContainerScreen<BiomeMenu> {
    public OneBlockContainerScreen(BiomeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 19 matches the column count passed to drawSlots and drawHeader, so the screen size and
        // the drawn panel agree.
        this.f_97726_ = InventoryPanelRenderer.panelWidth(19);
        this.f_97727_ = 96;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The y value returned by drawSlots for the 19 by 4 grid is passed to drawHeader to place
        // the header.
        int top = InventoryPanelRenderer.drawSlots(graphics, this.f_97735_, this.f_97736_,
                19, 4);
        InventoryPanelRenderer.drawHeader(graphics, this.f_97735_, top, 19);
    }

    /** No tooltip for items whose hover name is blank. */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The tooltip is skipped only when the hovered slot holds an item with a blank hover name;
        // every other case falls through to the default.
        if (this.f_97734_ != null && this.f_97734_.m_6657_()
                && this.f_97734_.m_7993_().m_41786_().getString().isBlank()) {
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // super is not called, so only the title is drawn, in 0x404040 without shadow.
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
    }
}
