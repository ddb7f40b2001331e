/*
 * Builds and draws the victories panel: build turns a ranking into a layout box plus the top rows
 * that fit, and render writes that view into a HudDocument. Each instance keeps the podium and
 * list markup it last wrote and compares new markup against it.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class WinsPanel {
    private String lastPodium = "";
    private String lastRows = "";

    public record WinsView(ArenaLayout2.Rect box, List<Leaderboard.Row> rows) {}

    public static WinsView build(List<ArenaPackets.ResultPayload.RankEntry> ranking, int screenWidth, int screenHeight, long wallMillis) {
        ArenaLayout2.Rect box = ArenaLayout2.computeLayout(ArenaLayout2.Mode.VICTORIAS, screenWidth, screenHeight);
        int slots = ArenaLayout2.columnCount(box, screenHeight);
        // Null when no row fits or the box has zero width, so callers must check before render.
        if (slots <= 0 || box.getWidth() <= 0) return null;
        List<Leaderboard.Row> rows = new ArrayList<>(ranking.size());
        for (ArenaPackets.ResultPayload.RankEntry entry : ranking) {
            // Only the player and score carry over and the first field is 0 for every row;
            // Leaderboard.topRanking then gets the slot count and the wall time.
            rows.add(new Leaderboard.Row(0, entry.player(), entry.score()));
        }
        return new WinsView(box, Leaderboard.topRanking(rows, slots, wallMillis));
    }

    public void render(HudDocument doc, WinsView view, int maxColumns, HudRenderer.Translator texts) {
        ArenaLayout2.Rect box = view.box();
        doc.setProperty("wins_panel", "left", box.getX() + "px");
        doc.setProperty("wins_panel", "top", box.getY() + "px");
        doc.setProperty("wins_panel", "width", box.getWidth() + "px");
        doc.setProperty("wins_panel", "height", box.getHeight() + "px");

        doc.setEscapedMarkup("wins_title", texts.de("panetonlive_arena.hud.victorias.titulo"));
        doc.setEscapedMarkup("wins_rest_label", texts.de("panetonlive_arena.hud.victorias.resto"));
        doc.setProperty("screen", "font-size", ArenaLayout2.slotsFor(box, maxColumns) + "px");

        // Only replace the markup when it actually changed.
        Leaderboard.Board board = Leaderboard.renderHtml(view.rows());
        // The cached strings start empty, so the first non-empty board is always written.
        if (!board.html().equals(lastPodium)) {
            doc.setMarkup("wins_podium", board.html());
            lastPodium = board.html();
        }
        if (!board.winsHtml().equals(lastRows)) {
            doc.setMarkup("wins_list", board.winsHtml());
            lastRows = board.winsHtml();
        }

        // The rest label shows only when there are wins, podium-only applies when a champion
        // exists without wins, and the empty message shows only when there is no champion.
        doc.setClass("wins_rest", "visible", board.hasWins());
        doc.setClass("wins_panel", "podium-only", board.hasChampion() && !board.hasWins());
        doc.setClass("wins_empty", "visible", !board.hasChampion());
        doc.setEscapedMarkup("wins_empty", board.hasChampion()
            ? "" : texts.de("panetonlive_arena.hud.victorias.vacio"));
    }
}
