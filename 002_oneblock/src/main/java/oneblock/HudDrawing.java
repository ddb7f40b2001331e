package oneblock;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Dibujo de bajo nivel para el HUD: texto escalado y alineado al píxel físico,
 * iconos de ítems, la moneda y los símbolos vectoriales de la interfaz.
 */
public final class HudDrawing {
    /** Altura mínima del texto en píxeles físicos. */
    static final float MIN_PIXELS = 13.0f;
    private static final float LINE_HEIGHT = 9.0f;
    // Sprite de la moneda.
    static final ResourceLocation COIN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "ejemplo_oneblock",
            "tienda/moneda.png");

    private HudDrawing() {
    }

    /** Píxeles físicos que ocupa un píxel de GUI en la escala actual. */
    private static float pixelScale(GuiGraphics graphics) {
        // Reads only m00 of the current pose, so this assumes an unrotated pose with equal X and Y
        // scale. A pose scale of 1 with a GUI scale factor of 2 gives 2.
        return Math.abs(graphics.m_280168_().m_85850_().m_252922_().m00())
                * (float) Minecraft.m_91087_().m_91268_().m_85449_();
    }

    /** Tamaño pedido, sin bajar del piso de legibilidad. */
    static float clampedScale(GuiGraphics graphics, float size) {
        // MIN_PIXELS / pixelScale is the GUI height that covers 13 physical pixels. At pixelScale
        // 2 a size of 5 becomes 6.5, while a size of 10 stays 10.
        return Math.max(size, MIN_PIXELS / pixelScale(graphics));
    }

    /** Escala del texto en píxeles físicos, redondeada por Lang. */
    private static float fittedScale(GuiGraphics graphics, float size) {
        // The result is in physical pixels per font pixel, not GUI units. Size 13 at pixelScale 2
        // gives 13 / 9 × 2 ≈ 2.89 before Lang rounds it.
        return Lang.roundScale(clampedScale(graphics, size) / LINE_HEIGHT * pixelScale(graphics));
    }

    /**
     * Texto centrado en (x, y). Si no cabe en maxWidth, la escala se reduce en
     * pasos de 0,25 sin bajar de 1.
     */
    public static void drawTextFitWidth(GuiGraphics graphics, Font font, Component text,
            float x, float y, float size, float maxWidth, int color) {
        float guiScale = fittedScale(graphics, size);
        float pixelScale = pixelScale(graphics);
        int width = font.m_92852_(text);
        // This compares in GUI units: width × guiScale is in physical pixels, and dividing by
        // pixelScale converts back.
        if (width * guiScale / pixelScale > maxWidth) {
            // Takes the largest quarter step that fits, never under 1. Math.max(1, width) keeps
            // empty text from dividing by zero. For maxWidth 100, pixelScale 2 and width 80 the
            // scale becomes 2.5. At 1 the text may still overflow maxWidth.
            guiScale = Math.max(1.0f, (float) Math.floor(maxWidth * pixelScale / Math.max(1, width) / 0.25f) * 0.25f);
        }
        text = Lang.atScale(text, guiScale);
        // Width is measured again on the scaled component, since that is what gets drawn.
        drawSequence(graphics, font, text.m_7532_(), font.m_92852_(text), x, y, guiScale, color);
    }

    /**
     * Texto que empieza en x; la escala baja de 0,25 en 0,25 hasta caber en
     * maxWidth o llegar a 1.
     */
    public static void drawTextAutoShrink(GuiGraphics graphics, Font font, Component text,
            float x, float y, float size, float maxWidth, int color) {
        float pixelScale = pixelScale(graphics);
        // Unlike drawTextFitWidth, this path skips the MIN_PIXELS floor and starts from the
        // requested size.
        float guiScale = Lang.roundScale(size / LINE_HEIGHT * pixelScale);
        text = Lang.atScale(text, guiScale);
        // Stops at 1 even if the text is still wider than maxWidth.
        while (font.m_92852_(text) * guiScale / pixelScale > maxWidth && guiScale > 1.0f) {
            guiScale = Math.max(1.0f, guiScale - 0.25f);
            text = Lang.atScale(text, guiScale);
        }
        int width = font.m_92852_(text);
        // drawSequence centres on x, so the left edge is moved right by half the GUI width.
        drawSequence(graphics, font, text.m_7532_(), width,
                x + width * guiScale / pixelScale / 2.0f, y, guiScale, color);
    }

    /**
     * Draws text centred on (x, y), with guiScale given in physical pixels per font pixel. The
     * origin is snapped to whole physical pixels so glyph edges land on the pixel grid. Only m00,
     * m30 and m31 of the pose are read, which assumes no rotation and equal X and Y scale.
     */
    private static void drawSequence(GuiGraphics graphics, Font font, FormattedCharSequence text, int width,
            float x, float y, float guiScale, int color) {
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        float pixel = Math.abs(pose.m00());
        float originX = pose.m30();
        float originY = pose.m31();
        // Converts the physical scale back into local units of the current pose.
        float scale = guiScale / pixelScale(graphics);
        double guiScaleFactor = Minecraft.m_91087_().m_91268_().m_85449_();
        // Snapping happens in absolute coordinates. The translation below subtracts the pose
        // origin again and divides by the pose scale to return to local units.
        float snappedX = GuiLayout.snapRound(originX + (x - width * scale / 2.0f) * pixel, guiScaleFactor);
        float snappedY = GuiLayout.snapRound(originY + (y - LINE_HEIGHT * scale / 2.0f) * pixel, guiScaleFactor);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_()
                .m_252880_((snappedX - originX) / pixel, (snappedY - originY) / pixel, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280649_(font, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Texto partido en líneas de hasta maxWidth, como mucho maxLines, centradas
     * verticalmente en y.
     */
    static void drawWrappedText(GuiGraphics graphics, Font font, Component text,
            float x, float y, float size, float maxWidth, int maxLines, int color) {
        // exactScale is in physical pixels per font pixel. guiScale is in GUI units per font pixel
        // and is used for wrapping and line spacing.
        float exactScale = fittedScale(graphics, size);
        float guiScale = exactScale / pixelScale(graphics);
        Component fitted = Lang.atScale(text, exactScale);
        // The wrap width is in unscaled font units and is at least 1, so it is never zero or
        // negative.
        List<FormattedCharSequence> lines = font.m_92923_(fitted, Math.max(1, (int) (maxWidth / guiScale)));
        // Lines past maxLines are dropped.
        int count = Math.min(maxLines, lines.size());
        float lineHeight = 10.08f * guiScale;
        // Lines are centred on y: with three lines the offsets are −1, 0 and +1 line heights.
        for (int i = 0; i < count; i++) {
            FormattedCharSequence line = lines.get(i);
            drawSequence(graphics, font, line, font.m_92724_(line), x,
                    y + (i - (count - 1) / 2.0f) * lineHeight, exactScale, color);
        }
    }

    /** Dibuja un ítem escalado a size. */
    public static void drawItemIcon(GuiGraphics graphics, ItemStack item, float x, float y, float size) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        // Items render in a 16-unit square, so this maps that square onto size. (x, y) is the
        // top-left corner, unlike in the centred text methods.
        graphics.m_280168_().m_85841_(size / 16.0f, size / 16.0f, 1.0f);
        graphics.m_280480_(item, 0, 0);
        graphics.m_280168_().m_85849_();
    }

    /** Dibuja la textura de la moneda escalada a size. */
    static void drawCoin(GuiGraphics graphics, float x, float y, float size) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        // The whole 64×64 texture is drawn and scaled, so size sets both width and height from the
        // top-left corner (x, y).
        graphics.m_280168_().m_85841_(size / 64.0f, size / 64.0f, 1.0f);
        graphics.m_280163_(COIN_TEXTURE, 0, 0, 0.0f, 0.0f, 64, 64, 64, 64);
        graphics.m_280168_().m_85849_();
    }

    /** La moneda seguida del número, centradas juntas en (centerX, centerY). */
    static void drawBadgeNumber(GuiGraphics graphics, Font font, int number,
            float centerX, float centerY, float size, int color) {
        Component text = Lang.literal(String.valueOf(number));
        // The coin is sized from the floored text height, so it grows along with the number.
        float exactScale = clampedScale(graphics, size);
        float coinSize = exactScale * 1.15f;
        float gap = exactScale * 0.35f;
        // Text width in GUI units: the font width scaled by the text height over LINE_HEIGHT.
        float textWidth = font.m_92852_(text) * exactScale / LINE_HEIGHT;
        // Coin, gap and number are centred as one group. For exactScale 10 and a 20-unit number
        // the group is 11.5 + 3.5 + 20 = 35 wide.
        float startX = centerX - (coinSize + gap + textWidth) / 2.0f;
        drawCoin(graphics, startX, centerY - coinSize / 2.0f, coinSize);
        // Float.MAX_VALUE keeps the number from ever shrinking.
        drawTextFitWidth(graphics, font, text, startX + coinSize + gap + textWidth / 2.0f,
                centerY, size, Float.MAX_VALUE, color);
    }

    /**
     * Dibuja un símbolo vectorial con cuadrados; el trazo no baja de dos píxeles
     * físicos. Devuelve false si el símbolo no es uno de los conocidos.
     */
    static boolean drawSymbol(GuiGraphics graphics, String symbol, float x, float y, float size, int color) {
        if (!"+−×‹›✓".contains(symbol) || symbol.isEmpty()) {
            return false;
        }
        // One unit is an eighth of size but never less than two physical pixels, so strokes stay
        // visible at small sizes.
        float unit = Math.max(size / 8.0f, 1.0f / pixelScale(graphics) * 2.0f);
        graphics.m_280168_().m_85836_();
        // Symbols are drawn around (x, y) as their centre and reach about four units each way.
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        switch (symbol) {
            case "‹", "›" -> {
                // For "‹" the tip is on the left and the arms run to the right; "›" mirrors it
                // with direction -1. Each step draws one square above the centre line and one
                // below.
                int direction = symbol.equals("‹") ? 1 : -1;
                for (int i = 0; i < 4; i++) {
                    fillRect(graphics, direction * (i - 1.5f) * unit - unit / 2.0f,
                            -(i + 1) * unit, unit, unit, color);
                    fillRect(graphics, direction * (i - 1.5f) * unit - unit / 2.0f, i * unit, unit, unit, color);
                }
            }
            case "✓" -> {
                // A short stroke of two squares stepping down, then a four-square stroke rising to
                // the right.
                for (int i = 0; i < 2; i++) {
                    fillRect(graphics, (-3 + i) * unit, i * unit, unit, unit, color);
                }
                for (int i = 0; i < 4; i++) {
                    fillRect(graphics, (-1 + i) * unit, (1 - i) * unit, unit, unit, color);
                }
            }
            case "×" -> {
                // Two diagonals of seven squares that cross at the centre.
                for (int i = -3; i <= 3; i++) {
                    fillRect(graphics, i * unit - unit / 2.0f, i * unit - unit / 2.0f, unit, unit, color);
                    fillRect(graphics, i * unit - unit / 2.0f, -i * unit - unit / 2.0f, unit, unit, color);
                }
            }
            default -> {
                // Horizontal bar eight units wide; only "+" adds the vertical bar.
                fillRect(graphics, -4.0f * unit, -unit / 2.0f, 8.0f * unit, unit, color);
                if (symbol.equals("+")) {
                    fillRect(graphics, -unit / 2.0f, -4.0f * unit, unit, 8.0f * unit, color);
                }
            }
        }
        graphics.m_280168_().m_85849_();
        return true;
    }

    /** Rectángulo relleno, escalado desde una base de 64×64. */
    static void fillRect(GuiGraphics graphics, float x, float y, float width, float height, int color) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        // Scaling a fixed 64×64 fill lets width and height be fractional.
        graphics.m_280168_().m_85841_(width / 64.0f, height / 64.0f, 1.0f);
        graphics.m_280509_(0, 0, 64, 64, color);
        graphics.m_280168_().m_85849_();
    }

}
