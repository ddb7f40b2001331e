package oneblock;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dibuja los paneles de bolsillos y sus casillas a los lados del inventario del jugador.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class InventorySlotRenderer {
    private InventorySlotRenderer() {
    }

    /** Relleno del panel. */
    private static final int FRAME_COLOR = 0xFF9A6A3C;

    /** Franjas del panel: clara arriba, oscura abajo. */
    private static final int FRAME_TOP_COLOR = 0xFFC99A62;
    private static final int FRAME_BOTTOM_COLOR = 0xFF54351B;
    /** Relleno de cada casilla. */
    private static final int SLOT_LIGHT_COLOR = 0xFF8B8B8B;

    private static final int WHITE = 0xFFFFFFFF;
    private static final int SLOT_SHADOW_COLOR = 0xFF373737;
    /** Top y alto del panel, relativos al inventario. */
    private static final int POCKET_Y = 78;
    private static final int POCKET_HEIGHT = 66;
    private static final int BORDER = 3;

    private static final int INVENTORY_WIDTH = 176;

    @SubscribeEvent
    public static void onRenderBackground(ContainerScreenEvent.Render.Background event) {
        /** Solo en el inventario del jugador; con el libro de recetas abierto se oculta un lado. */
        boolean inventory = event.getContainerScreen() instanceof InventoryScreen;
        // recipeOpen can only be true on the player inventory screen.
        boolean recipeOpen = event.getContainerScreen() instanceof InventoryScreen screen
                && screen.m_5564_().m_100385_();
        // This runs before the early return, so every other container screen also updates the
        // pocket rules.
        PocketSlot.setPocketRules(inventory, inventory && !recipeOpen);
        if (!inventory) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        int guiLeft = event.getContainerScreen().getGuiLeft();
        int guiTop = event.getContainerScreen().getGuiTop();
        int app = PocketSettings.getLevel("bolsillos");
        int leftCount = SlotLayout.sideCount(app, true);
        // The right-hand count drops to 0 while the recipe book is open.
        int rightCount = recipeOpen ? 0 : SlotLayout.sideCount(app, false);
        // The panel for leftCount sits on the inventory's right edge, overlapping it by 2 px. Its
        // width for 3 slots is 3*18+6+2 = 62.
        if (leftCount > 0) {
            /** Ancho: 18 px por casilla mas margen. */
            drawPocketBar(graphics, guiLeft + INVENTORY_WIDTH - 2,
                    guiTop + POCKET_Y, leftCount * 18 + 6 + 2);
        }
        if (rightCount > 0) {
            int rightWidth = rightCount * 18 + 6 + 2;
            // The panel for rightCount is placed left of the inventory and overlaps it by 2 px.
            drawPocketBar(graphics, guiLeft + 2 - rightWidth, guiTop + POCKET_Y, rightWidth);
        }
        // There are 12 fixed slot indices. SlotLayout decides which ones the current level
        // reaches.
        for (int i = 0; i < 12; i++) {
            /** Con el libro abierto solo se pintan las casillas que siguen visibles. */
            if (SlotLayout.reachesRow(i, app) && (!recipeOpen || SlotLayout.isOddRow(i))) {
                drawSlotFrame(graphics, guiLeft + SlotLayout.slotX(i) - 1, guiTop + SlotLayout.slotY(i) - 1);
            }
        }
    }

    /** Panel de fondo con una franja clara arriba y una oscura abajo. */
    private static void drawPocketBar(GuiGraphics graphics, int x, int y, int width) {
        // Order matters: each fill paints over the earlier one, so the stripes go on after the
        // body.
        graphics.m_280509_(x, y, x + width, y + POCKET_HEIGHT, FRAME_COLOR);
        graphics.m_280509_(x, y, x + width, y + 2, FRAME_TOP_COLOR);
        graphics.m_280509_(x, y + POCKET_HEIGHT - 2, x + width,
                y + POCKET_HEIGHT, FRAME_BOTTOM_COLOR);
    }

    /**
     * Casilla de 18 px: sombra arriba y a la izquierda, luz blanca abajo y a la derecha. x,y = esquina de la
     * casilla, un px por fuera del hueco del item.
     */
    static void drawSlotFrame(GuiGraphics graphics, int x, int y) {
        int size = 18;
        // The base fill goes down first. The top-right and bottom-left corner pixels keep the base
        // colour because neither the shadow nor the highlight strips cover them.
        graphics.m_280509_(x, y, x + size, y + size, SLOT_LIGHT_COLOR);
        graphics.m_280509_(x, y, x + size - 1, y + 1, SLOT_SHADOW_COLOR);
        graphics.m_280509_(x, y, x + 1, y + size - 1, SLOT_SHADOW_COLOR);
        graphics.m_280509_(x + 1, y + size - 1, x + size, y + size, WHITE);
        graphics.m_280509_(x + size - 1, y + 1, x + size, y + size, WHITE);
    }

}
