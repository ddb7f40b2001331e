/*
 * Client screen for the bag menu: the constructor fixes the frame size and label positions, the
 * background pass draws the slot grid and then the inventory panel under it, and the frame pass
 * layers its three draw calls around the superclass's. A nested registrar binds the screen to the
 * chest menu type during client setup.
 */
package oneblock;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client screen for the bag menu: a slot panel drawn above the player
 * inventory.
 */

public final class ProductMenuScreen extends AbstractContainerScreen<BagMenu> {
    public ProductMenuScreen(BagMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = InventoryPanelRenderer.panelWidth(18);
        this.f_97727_ = 222;
        this.f_97730_ = BagMenu.inventoryOffsetX();
        // With a height of 222 this places the label at y = 222 − 94 = 128.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before the superclass's m_88315_ and m_280072_ after it, so their output
        // sits under and over what the superclass draws.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // drawSlots returns a y position that becomes the inventory panel's top, so the panel
        // follows wherever the slot grid ends.
        int panelTop = InventoryPanelRenderer.drawSlots(graphics, this.f_97735_, this.f_97736_, 18, 6);
        InventoryPanelRenderer.drawPanel(graphics, this.f_97735_, panelTop, 18, BagMenu.inventoryOffsetX());
    }

    @Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ScreenRegistrar {
        private ScreenRegistrar() {
        }

        @SubscribeEvent
        public static void registerMenuScreens(FMLClientSetupEvent event) {
            // enqueueWork defers the registration out of the parallel setup phase onto the main
            // thread.
            event.enqueueWork(() -> MenuScreens.m_96206_(ChestRegistry.CHEST_MENU.get(), ProductMenuScreen::new));
        }
    }
}
