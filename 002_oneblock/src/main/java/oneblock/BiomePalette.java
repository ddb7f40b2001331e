/*
 * Holds three fixed frame palettes, each with sky, fog and ground arrays of three shades plus an
 * accent colour, and draws bevelled panels from any three-colour array. drawPanel builds a panel
 * out of stacked rectangles, and drawSelectedPanel draws one and then adds an arrow on top of it.
 */
package oneblock;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Paleta de colores de marco por dimensión y el dibujo de paneles con ella.
 */
record BiomePalette(
        String name, int[] skyColors, int[] fogColors, int[] groundColors, int accent
) {
    /**
     * Array order is the index contract: forIndex maps 0, 1 and 2 to overworld, nether and end.
     * Every colour array needs at least three entries, because drawPanel reads colors[0] to
     * colors[2].
     */
    private static final BiomePalette[] PALETTES = {
            new BiomePalette("overworld",
                    new int[]{0xFF7A5230, 0xFFB5895A, 0xFF4E3620},
                    new int[]{0xFF8A5E38, 0xFFC99A62, 0xFF5A3E26},
                    new int[]{0xFF4E3620, 0xFF6B4A2B, 0xFF33220F},
                    0xFFE0D6C2),
            new BiomePalette("nether",
                    new int[]{0xFF6A2844, 0xFFA8486A, 0xFF3E1628},
                    new int[]{0xFF7C3050, 0xFFC0607E, 0xFF4E1C32},
                    new int[]{0xFF3E1628, 0xFF5A2238, 0xFF24101C},
                    0xFFE8BEAA),
            new BiomePalette("end",
                    new int[]{0xFF6E4E7E, 0xFFA884BA, 0xFF463058},
                    new int[]{0xFF7E5C90, 0xFFBC9ACC, 0xFF523A66},
                    new int[]{0xFF463058, 0xFF5E4472, 0xFF2C2038},
                    0xFFF4E2F4)};

    private static final int BORDER_COLOR = 0xFF1A100A;
    private static final int HIGHLIGHT_COLOR = 0xFFD8D2C4;

    static BiomePalette forIndex(int index) {
        // Indices above the last one clamp to it, so index 5 gives "end". The index must not be
        // negative, since Math.min leaves negatives unchanged.
        return PALETTES[Math.min(index, PALETTES.length - 1)];
    }

    static void drawPanel(GuiGraphics graphics, int[] r, int[] colors) {
        // r holds {x, y, width, height} in the current pose's coordinates.
        int x = r[0], y = r[1], width = r[2], height = r[3];
        // Two border rectangles overlap, one inset 2 px horizontally and one inset 2 px
        // vertically. This leaves the 2x2 corners unpainted, which gives the frame its clipped
        // corners.
        GuiDrawer.fillRect(graphics, x + 2, y, width - 4, height, BORDER_COLOR);
        GuiDrawer.fillRect(graphics, x, y + 2, width, height - 4, BORDER_COLOR);
        // The body fills the 2 px inset. A 2 px top stripe in colors[1] and a 2 px bottom stripe
        // in colors[2] are then painted over it.
        GuiDrawer.fillRect(graphics, x + 2, y + 2, width - 4, height - 4, colors[0]);
        GuiDrawer.fillRect(graphics, x + 2, y + 2, width - 4, 2, colors[1]);
        GuiDrawer.fillRect(graphics, x + 2, y + height - 4, width - 4, 2, colors[2]);
        int mark = 0;
        // Marks are placed every 26 px from x+10 while they stay left of x+width-16, alternating
        // between top and bottom. For width 100 they fall at x+10 (top), x+36 (bottom) and x+62
        // (top). The colour mask keeps colors[2]'s RGB and caps its alpha at 0x60.
        for (int marcaX = x + 10; marcaX < x + width - 16; marcaX += 26, mark++) {
            GuiDrawer.fillRect(graphics, marcaX,
                    mark % 2 == 0 ? y + 6 : y + height - 8, 12, 2, colors[2] & 0x60FFFFFF);
        }
        // Panels narrower than 60 px end here, with no rivets.
        if (width < 60) {
            return;
        }
        // remaches: solo en los paneles anchos
        for (int marcaX : new int[]{x + 6, x + width - 8}) {
            // Four 2x2 rivets are drawn, one inside each corner.
            for (int marcaY : new int[]{y + 6, y + height - 8}) {
                GuiDrawer.fillRect(graphics, marcaX, marcaY, 2, 2, HIGHLIGHT_COLOR);
            }
        }
    }

    /** Panel con una flecha centrada; quadrant da su sentido y la sombra va dos píxeles abajo. */
    static void drawSelectedPanel(GuiGraphics graphics, int[] r, int[] colors, int quadrant) {
        drawPanel(graphics, r, colors);
        int cx = r[0] + r[2] / 2, cy = r[1] + r[3] / 2;
        for (int surface = 0; surface < 2; surface++) {
            for (int k = -4; k <= 4; k++) {
                int w = 4 - Math.abs(k) * 2;
                // Each shadow or light pass stacks nine 4x2 rectangles. Their x shift is
                // quadrant*w, with w = 4, 2, 0, -2, -4 as |k| goes from 0 to 4. With quadrant 1
                // the middle row moves 4 px right and the ends 4 px left, so the chevron points
                // right; quadrant -1 mirrors it.
                GuiDrawer.fillRect(graphics, cx - 2 + quadrant * w, cy + k * 2 + (surface == 0 ? 2 : 0),
                        4, 2, surface == 0 ? colors[2] : 0xFFF6ECD6);
            }
        }
    }
}
