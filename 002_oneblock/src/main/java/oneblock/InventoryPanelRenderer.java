/*
 * Draws chest-style panels from plain filled rectangles. Each panel is a dark EDGE rectangle with
 * a light FRAME rectangle inset by one pixel, and slot outlines come from InventorySlotRenderer at
 * 18-pixel steps. drawSlots lays out the container area and returns where its slot rows end.
 * drawHeader and drawPanel then draw further strips from a given top.
 */
package oneblock;

import net.minecraft.client.gui.GuiGraphics;

/**
 * El fondo de las pantallas de cofre del mod, dibujado con rectangulos: el marco, las casillas
 * del contenedor y el panel del inventario del jugador debajo.
 */
final class InventoryPanelRenderer {
    static final int SLOT = 18;
    static final int BORDER = 7;
    /** Alto de la franja del titulo sobre las casillas. */
    static final int HEADER = 17;
    private static final int FRAME = 0xFFC6C6C6;
    private static final int EDGE = 0xFF373737;

    private InventoryPanelRenderer() {
    }

    /** Ancho del panel para tantas columnas. */
    static int panelWidth(int columns) {
        // Example: 9 columns give 9 * 18 + 2 * 7 = 176 pixels.
        return columns * SLOT + 2 * BORDER;
    }

    /** Dibuja el marco y las casillas; devuelve la y donde termina la ultima fila. */
    static int drawSlots(GuiGraphics g, int x, int y, int columns, int rows) {
        // Example: y = 0 with 3 rows gives 17 + 3 * 18 = 71, and the edge rectangle reaches 78
        // because the border is added below the rows.
        int bottom = y + HEADER + rows * SLOT;
        g.m_280509_(x, y, x + panelWidth(columns), bottom + BORDER, EDGE);
        // Inset by one pixel on each side so the edge colour shows as a one-pixel outline around
        // the frame.
        g.m_280509_(x + 1, y + 1, x + panelWidth(columns) - 1, bottom + BORDER - 1, FRAME);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                InventorySlotRenderer.drawSlotFrame(g, x + BORDER + col * SLOT, y + HEADER + row * SLOT);
            }
        }
        return bottom;
    }

    /** La franja de abajo del panel, que lo cierra bajo las casillas. */
    static void drawHeader(GuiGraphics g, int x, int top, int columns) {
        g.m_280509_(x + 1, top, x + panelWidth(columns) - 1, top + BORDER - 1, FRAME);
    }

    /** El panel del inventario del jugador (3 filas y la barra) a partir de {@code top}. */
    static void drawPanel(GuiGraphics g, int x, int top, int columns, int inventoryX) {
        // 14 pixels above the grid, three rows of 18, a 4-pixel gap before the hotbar row, then
        // the hotbar and the border: 14 + 54 + 4 + 18 + 7 = 97 pixels tall.
        int bottom = top + 14 + 3 * SLOT + 4 + SLOT + BORDER;
        g.m_280509_(x, top, x + panelWidth(columns), bottom, EDGE);
        // The frame starts at top itself, not top + 1, so no edge line is drawn across the top of
        // this panel.
        g.m_280509_(x + 1, top, x + panelWidth(columns) - 1, bottom - 1, FRAME);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Always nine columns starting at x + inventoryX - 1, whatever the container's
                // column count.
                InventorySlotRenderer.drawSlotFrame(g, x + inventoryX - 1 + col * SLOT, top + 14 + row * SLOT);
            }
        }
        for (int col = 0; col < 9; col++) {
            InventorySlotRenderer.drawSlotFrame(g, x + inventoryX - 1 + col * SLOT, top + 14 + 3 * SLOT + 4);
        }
    }
}
