/*
 * Draws plain-text HUD panels when the RmlUi layout can't be used. Each draw overload turns its
 * data into a list of strings whose first entry is the title. panel then scales the font to the
 * box height, draws a rounded box and writes each line, shortened with an ellipsis to fit. The
 * tablita overload reuses TablitaPanel's own fill code by passing it RowText, a HudDocument that
 * only collects text, so both paths show the same rows.
 */
package app.arena;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * El dibujo Java de respaldo de los paneles del hud (victorias, MVP y tablita) cuando su diseno
 * RmlUi no se puede pintar: una caja con una linea de texto por dato.
 */
final class HudDrawer {

    private static final int FACE = 0xC0151020;
    private static final int FRAME = RenderUtil.BORDER_COLOR;
    private static final int TITLE = 0xFFFFD666;
    private static final int TEXT = 0xFFF3EEFA;

    private HudDrawer() {
    }

    /** Las victorias: el titulo y un puesto por fila. */
    static void draw(GuiGraphics g, Minecraft mc, ArenaLayout2.Rect box, List<Leaderboard.Row> rows, ArenaLayout2.Rect screen) {
        List<String> lines = new ArrayList<>();
        lines.add(Messages.format("panetonlive_arena.hud.victorias.titulo"));
        for (Leaderboard.Row row : rows) {
            // Each row reads "rank. name  score", with two spaces before the score.
            lines.add(row.rank() + ". " + row.name() + "  " + row.score());
        }
        // The victory and tablita boxes are clipped to the screen first, while the MVP overload
        // draws its rect as given.
        panel(g, mc.f_91062_, within(box, screen), lines);
    }

    /** La tarjeta MVP: el lider con sus bajas y los siguientes. */
    static void draw(GuiGraphics g, Font font, ArenaLayout2.Rect rect, List<ArenaPackets.ResultPayload.RankEntry> podium) {
        List<String> lines = new ArrayList<>();
        lines.add(Messages.format("sampleshow_arena.hud.mvp.lider"));
        for (ArenaPackets.ResultPayload.RankEntry entry : podium) {
            lines.add(entry.player() + "  " + entry.score() + " " + Messages.format("sampleshow_arena.hud.mvp.bajas"));
        }
        panel(g, font, rect, lines);
    }

    /** La tablita: lo que escribe en su diseno {@link TablitaPanel}, una linea por fila visible. */
    static void draw(GuiGraphics g, Font font, ArenaLayout2.Rect rect, ArenaPackets.HudState info, ArenaLayout2.Rect screen) {
        RowText rows = new RowText();
        // TablitaPanel writes ids into rows in its own order, and rows keeps that order when it
        // builds the lines.
        TablitaPanel.render(rows, rect, info, Messages::format);
        panel(g, font, within(rect, screen), rows.lines());
    }

    /** Un diseno leido como texto: cada "X_label" con su "X_valor", salvo si "X_row" esta oculta. */
    private static final class RowText implements HudDocument {
        /**
         * The map keeps insertion order, so lines come out in the order ids were first set;
         * setting an id again replaces its text without moving it.
         */
        private final Map<String, String> texts = new LinkedHashMap<>();
        private final Set<String> hidden = new HashSet<>();

        @Override
        public boolean setEscapedMarkup(String id, String text) {
            texts.put(id, text);
            return true;
        }

        @Override
        public boolean setMarkup(String id, String markup) {
            // Markup is stored as plain text, the same way as escaped text.
            return setEscapedMarkup(id, markup);
        }

        @Override
        public boolean setClass(String id, String className, boolean active) {
            // Only the "hidden" class is tracked; other classes and all properties are accepted
            // and ignored, and every call returns true.
            if ("hidden".equals(className) && active) hidden.add(id);
            else if ("hidden".equals(className)) hidden.remove(id);
            return true;
        }

        @Override
        public boolean setProperty(String id, String property, String value) {
            return true;
        }

        List<String> lines() {
            List<String> lines = new ArrayList<>();
            texts.forEach((id, text) -> {
                // Values are skipped here and pulled in beside their label, and any id with
                // neither suffix is added on its own, as a title would be.
                if (id.endsWith("_valor")) return;
                String row = id.endsWith("_label") ? id.substring(0, id.length() - "_label".length()) : null;
                if (row == null) lines.add(text);
                else if (!hidden.contains(row + "_row")) lines.add(text + ": " + texts.get(row + "_valor"));
            });
            return lines;
        }
    }

    /** El rectangulo recortado a los limites. */
    private static ArenaLayout2.Rect within(ArenaLayout2.Rect rect, ArenaLayout2.Rect bounds) {
        // Clips to the overlap of the two rectangles: a rect running from x -10 to right 40 inside
        // bounds of 0 to 100 keeps x 0 and width 40.
        int x = Math.max(bounds.getX(), rect.getX());
        int y = Math.max(bounds.getY(), rect.getY());
        // Width and height never drop below 1, even when rect lies wholly outside bounds.
        return new ArenaLayout2.Rect(x, y, Math.max(1, Math.min(bounds.right(), rect.right()) - x),
                Math.max(1, Math.min(bounds.bottom(), rect.bottom()) - y));
    }

    /** Caja y lineas; la letra se ajusta al alto de la caja y la primera linea es el titulo. */
    private static void panel(GuiGraphics g, Font font, ArenaLayout2.Rect rect, List<String> lines) {
        // The height is split into one more row than there are lines, with at least 6 pixels per
        // row: a height of 100 with 4 lines gives rows of 20.
        int row = Math.max(6, rect.getHeight() / Math.max(1, lines.size() + 1));
        int pad = ArenaLayout2.paddingFor(row);
        // Text fills 70% of a row, measured against the font's f_92710_ and capped at 3x: a row of
        // 20 with f_92710_ 9 gives 14/9, about 1.56.
        float scale = Math.min(3f, row * 0.7f / Math.max(1, font.f_92710_));
        // The box shrinks to the lines plus padding but is never taller than rect: 4 rows of 20
        // with padding p give 80 + 2p.
        int height = Math.min(rect.getHeight(), row * lines.size() + pad * 2);
        // The corner radius is a quarter of a row, with a minimum of 2.
        RenderUtil.drawRoundedBox(g, new ArenaLayout2.Rect(rect.getX(), rect.getY(), rect.getWidth(), height), Math.max(2, row / 4), FACE, FRAME);
        for (int i = 0; i < lines.size(); i++) {
            String text = RenderUtil.ellipsize(font, lines.get(i), rect.getWidth() - pad * 2, scale);
            // The first line uses the title colour and the rest use the text colour.
            RenderUtil.drawScaledText(g, font, text, rect.getX() + pad, rect.getY() + pad + i * row, i == 0 ? TITLE : TEXT, scale);
        }
    }
}
