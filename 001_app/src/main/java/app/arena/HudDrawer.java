package app.arena;

import java.util.ArrayList;
import java.util.List;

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
            lines.add(row.rank() + ". " + row.name() + "  " + row.score());
        }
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

    /** La tablita: las mismas filas que su diseno, ocultando las que no tienen dato. */
    static void draw(GuiGraphics g, Font font, ArenaLayout2.Rect rect, ArenaPackets.HudState info, ArenaLayout2.Rect screen) {
        String p = "panetonlive_arena.hud.tablita.";
        List<String> lines = new ArrayList<>();
        lines.add(Messages.format(p + "titulo"));
        lines.add(Messages.format(p + "fase") + ": " + Messages.format(ArenaHudText.phaseLabelKey(info.phase(), info.phaseFlag())));
        lines.add(Messages.format(p + "vivos") + ": " + info.alive());
        if ("INSCRIPCIONES".equals(info.phase())) lines.add(Messages.format(p + "inscritos") + ": " + info.enrolled());
        if (info.countdown() >= 0) lines.add(Messages.format(p + "cuenta") + ": " + info.countdown());
        if (info.timeLeft() >= 0) lines.add(Messages.format(p + "tiempo") + ": " + ArenaHudText.formatTime(info.timeLeft()));
        Object[] close = info.getCloseArgs();
        lines.add(Messages.format(p + "cierre") + ": " + Messages.format((String) close[0], java.util.Arrays.copyOfRange(close, 1, close.length)));
        Object[] mode = info.getHudTextArgs();
        if (mode != null) {
            lines.add(Messages.format(p + "modo") + ": " + (mode.length == 1
                    ? Messages.format((String) mode[0])
                    : Messages.format((String) mode[0], Messages.format((String) mode[1]))));
        }
        Object[] next = info.getNextPhaseArgs();
        if (next != null) {
            lines.add(Messages.format(p + "proximo") + ": " + Messages.format((String) next[0], java.util.Arrays.copyOfRange(next, 1, next.length)));
        }
        panel(g, font, within(rect, screen), lines);
    }

    /** El rectangulo recortado a los limites. */
    private static ArenaLayout2.Rect within(ArenaLayout2.Rect rect, ArenaLayout2.Rect bounds) {
        int x = Math.max(bounds.getX(), rect.getX());
        int y = Math.max(bounds.getY(), rect.getY());
        return new ArenaLayout2.Rect(x, y, Math.max(1, Math.min(bounds.right(), rect.right()) - x),
                Math.max(1, Math.min(bounds.bottom(), rect.bottom()) - y));
    }

    /** Caja y lineas; la letra se ajusta al alto de la caja y la primera linea es el titulo. */
    private static void panel(GuiGraphics g, Font font, ArenaLayout2.Rect rect, List<String> lines) {
        int row = Math.max(6, rect.getHeight() / Math.max(1, lines.size() + 1));
        int pad = ArenaLayout2.paddingFor(row);
        float scale = Math.min(3f, row * 0.7f / Math.max(1, font.f_92710_));
        int height = Math.min(rect.getHeight(), row * lines.size() + pad * 2);
        RenderUtil.drawRoundedBox(g, new ArenaLayout2.Rect(rect.getX(), rect.getY(), rect.getWidth(), height), Math.max(2, row / 4), FACE, FRAME);
        for (int i = 0; i < lines.size(); i++) {
            String text = RenderUtil.ellipsize(font, lines.get(i), rect.getWidth() - pad * 2, scale);
            RenderUtil.drawScaledText(g, font, text, rect.getX() + pad, rect.getY() + pad + i * row, i == 0 ? TITLE : TEXT, scale);
        }
    }
}
