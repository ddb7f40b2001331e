package app.arena;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Primitivas de dibujo para la interfaz. */
final class RenderUtil {

    static final int BORDER_COLOR = 0xFFFFD666;

    static final int SHADOW_COLOR = 0xFF7A6432;

    private RenderUtil() {
    }

    /** Rectángulo de esquinas cortadas en diagonal, con relleno y borde. */
    static void drawRoundedBox(GuiGraphics graphics, ArenaLayout2.Rect r, int r0, int base, int marco) {
        // The radius is at least 2 and at most half the shorter side. For example, 40x10 with r0 6
        // gives 5.
        int radius = Math.max(2, Math.min(r0, Math.min(r.getWidth(), r.getHeight()) / 2));
        // Two overlapping bars form a plus. The loop below fills the corners as a stair that cuts
        // them diagonally.
        graphics.m_280509_(r.getX() + radius, r.getY(), r.right() - radius, r.bottom(), base);
        graphics.m_280509_(r.getX(), r.getY() + radius, r.right(), r.bottom() - radius, base);
        for (int row = 1; row < radius; row++) { // esquinas diagonales
            int inset = radius - row;
            graphics.m_280509_(r.getX() + inset, r.getY() + row, r.right() - inset, r.bottom() - row, base);
        }
        // The border follows only the straight edges, not the diagonal corners.
        graphics.m_280509_(r.getX() + radius, r.getY(), r.right() - radius, r.getY() + 1, marco);
        graphics.m_280509_(r.getX() + radius, r.bottom() - 1, r.right() - radius, r.bottom(), marco);
        graphics.m_280509_(r.getX(), r.getY() + radius, r.getX() + 1, r.bottom() - radius, marco);
        graphics.m_280509_(r.right() - 1, r.getY() + radius, r.right(), r.bottom() - radius, marco);
    }

    /** Caja exterior en el color de marco y otra interior, encogida, en el de base. */
    static void drawShadowedBox(GuiGraphics graphics, ArenaLayout2.Rect r, int base, int marco) {
        // Inset of about 1/20 of the height, at least 1. For example, height 40 gives inset 2,
        // outer radius 6 and inner radius 4.
        int f = Math.max(1, Math.round(r.getHeight() / 20.0f));
        int r0 = Math.max(2, r.getHeight() / 6);
        drawRoundedBox(graphics, r, r0, marco, marco);
        drawRoundedBox(graphics, new ArenaLayout2.Rect(r.getX() + f, r.getY() + f,
                        Math.max(1, r.getWidth() - f * 2), Math.max(1, r.getHeight() - f * 2)),
                Math.max(2, r0 - f), base, base);
    }

    /** Corchetes en las esquinas de un rectángulo de pantalla. */
    static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height,
                          int color, int arm, int t) {
        int x1 = x + width;
        int y1 = y + height;
        // arm is the length of each bracket and t its thickness.
        graphics.m_280509_(x, y, x + arm, y + t, color); // TL horizontal
        graphics.m_280509_(x, y, x + t, y + arm, color); // TL vertical
        graphics.m_280509_(x1 - arm, y, x1, y + t, color); // TR horizontal
        graphics.m_280509_(x1 - t, y, x1, y + arm, color); // TR vertical
        graphics.m_280509_(x, y1 - t, x + arm, y1, color); // BL horizontal
        graphics.m_280509_(x, y1 - arm, x + t, y1, color); // BL vertical
        graphics.m_280509_(x1 - arm, y1 - t, x1, y1, color); // BR horizontal
        graphics.m_280509_(x1 - t, y1 - arm, x1, y1, color); // BR vertical
    }

    /** Línea horizontal de un píxel que se desvanece hacia las puntas. */
    static void drawFadeGradient(GuiGraphics graphics, int x0, int x1, int y, int color) {
        int width = x1 - x0;
        // Widths of 0 or 1 return early, which also avoids dividing by zero at width - 1.
        if (width <= 1) {
            return;
        }
        int rgb = color & 0xFFFFFF;
        // The unsigned shift keeps the alpha byte positive for colours with the high bit set.
        int alpha0 = (color >>> 24) & 0xFF;
        for (int i = 0; i < width; i++) {
            float t = (float) i / (width - 1);
            float edge = Math.min(t, 1.0f - t);
            // Alpha reaches full strength once a pixel is 1/3.2 of the width from the nearer end.
            // For example, with width 11, pixel 1 gets 0.32 and the end pixels are skipped.
            float fade = Math.min(1.0f, edge * 2 * 1.6f);
            int alpha = Math.round(alpha0 * fade);
            if (alpha > 0) {
                graphics.m_280509_(x0 + i, y, x0 + i + 1, y + 1, (alpha << 24) | rgb);
            }
        }
    }

    /** Dibuja texto escalado con sombra desde su esquina superior izquierda. */
    static void drawScaledText(GuiGraphics graphics, Font font, String text, int x, int y,
                               int color, float scale) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280056_(font, text, 0, 0, color, true);
        graphics.m_280168_().m_85849_();
    }

    /** Dibuja texto escalado centrado en cx. */
    static void drawCenteredText(GuiGraphics graphics, Font font, String text, int cx, int y,
                                 int color, float scale) {
        int width = textWidth(font, text, scale);
        // Centres using the scaled width.
        drawScaledText(graphics, font, text, cx - width / 2, y, color, scale);
    }

    /** Ancho tras aplicar la escala. */
    static int textWidth(Font font, String text, float scale) {
        String value = text == null ? "" : text;
        return Math.max(0, Math.round(font.m_92895_(value) * scale));
    }

    /** Escala a la que el texto cabe en 'maxWidth' píxeles (nunca sube por encima de 'base'). */
    static float fitScale(Font font, String text, int maxWidth, float base, float min) {
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return base;
        }
        int width = font.m_92895_(text);
        if (width <= 0) {
            return base;
        }
        // Clamped to [min, base]. For example, 100 px of text in 60 px with base 1 and min 0.5
        // gives 0.6.
        return Math.max(min, Math.min(base, (float) maxWidth / width));
    }

    /** El texto acotado a 'maxWidth'. */
    static String ellipsize(Font font, String text, int maxWidth, float scale) {
        // Null or blank text is shown as "viewer".
        String value = text == null || text.isBlank() ? "viewer" : text;
        if (textWidth(font, value, scale) <= maxWidth) {
            return value;
        }
        String cut = value;
        // Drops one character at a time until the text plus "..." fits. If nothing fits, "..." is
        // returned even when it is wider than maxWidth.
        while (!cut.isEmpty() && textWidth(font, cut + "...", scale) > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut.isEmpty() ? "..." : cut + "...";
    }
}
