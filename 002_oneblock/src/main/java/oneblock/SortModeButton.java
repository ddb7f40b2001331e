/*
 * Adds a sort button to non-creative container screens that have sortable slots. Pressing it sorts
 * those slots with the current mode, and a right click moves to the next mode. The mode is static,
 * so every button on every screen shares it. Label, width and position are recomputed on each
 * render, so they follow mode changes and the screen's layout. Screens other than the player
 * inventory also get a SaveButton tied to this button.
 */
package oneblock;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class SortModeButton extends AbstractButton {
	static final int HEIGHT = 14;
	static final int MARGIN = 10;
	static final int GAP = 2;

	/**
	 * Shared by every instance, so a mode chosen on one screen carries over to the next.
	 */
	private static ItemSortMode mode = ItemSortMode.TIPO;

	private final AbstractContainerScreen<?> screen;
	private final boolean inPlayerInventory;

	private SortModeButton(AbstractContainerScreen<?> screen, boolean inPlayerInventory) {
		// Width 0 is a placeholder; refreshLayout sets the real width and position right away.
		super(0, 0, 0, HEIGHT, Component.m_237119_());
		this.screen = screen;
		this.inPlayerInventory = inPlayerInventory;
		m_257544_(Tooltip.m_257550_(
				TitleMessages.translate("ordenar.ayuda")));
		refreshLayout();
	}

	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
				|| screen instanceof CreativeModeInventoryScreen
				|| minecraft.f_91074_ == null) {
			return;
		}

		boolean inPlayerInventory = screen instanceof InventoryScreen;
		if (InventorySorter.findSortableSlots(screen.m_6262_(), minecraft.f_91074_.m_150109_(), inPlayerInventory).isEmpty()) {
			return;
		}

		SortModeButton button = new SortModeButton(screen, inPlayerInventory);
		event.addListener(button);
		if (!inPlayerInventory) {
			event.addListener(new SaveButton(screen, button));
		}
	}

	/**
	 * The width is the label's text width plus MARGIN, and the button is right-aligned to the
	 * panel, HEIGHT+GAP above it. With guiTop 10 that y is -6, so the button instead sits inside
	 * at y 12, moved 4 further left.
	 */
	private void refreshLayout() {
		m_93666_(TitleMessages.translate("ordenar.boton",
				TitleMessages.translate("ordenar.modo."
						+ mode.name().toLowerCase(Locale.ROOT))));
		f_93618_ = Minecraft.m_91087_().f_91062_.m_92852_(m_6035_()) + MARGIN;
		int y = screen.getGuiTop() - HEIGHT - GAP;
		m_252865_(screen.getGuiLeft() + screen.getXSize() - f_93618_);
		m_253211_(y >= 0 ? y : screen.getGuiTop() + GAP);
		if (y < 0) {
			// No room above the screen: placed inside it, shifted a little to the left.
			m_252865_(m_252754_() - 4);
		}
	}

	@Override
	protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		refreshLayout();
		super.m_87963_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void m_5691_() {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ != null) {
			InventorySorter.sortSlots(screen.m_6262_(), minecraft.f_91074_.m_150109_(),
					inPlayerInventory, mode);
		}
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// A right click changes the shared mode and returns true, so it never sorts. Other clicks
		// fall through to the normal press handling.
		if (button == 1 && this.f_93623_ && this.f_93624_ && m_93680_(mouseX, mouseY)) {
			mode = mode.next();
			m_7435_(Minecraft.m_91087_().m_91106_());
			refreshLayout();
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
		m_168802_(output);
	}
}
