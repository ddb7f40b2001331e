/*
 * Positions the MVP panel and fills the leader's name and kills plus up to four following ranking
 * rows. It also clears the red and blue team classes and hides the team element. The ranking must
 * hold at least one entry, because the leader is read from index 0.
 */
package app.arena;

import java.util.List;

public final class MvpPanelRenderer {
    /**
     * These arrays run in parallel: index i in each one describes ranking entry i + 1, the second
     * to fifth places.
     */
    private static final String[] MVP_ROW_IDS = {"mvp_second_row", "mvp_third_row", "mvp_fourth_row", "mvp_fifth_row"};
    private static final String[] MVP_NAME_IDS = {"mvp_second_name", "mvp_third_name", "mvp_fourth_name", "mvp_fifth_name"};
    private static final String[] MVP_KILL_IDS = {"mvp_second_kills", "mvp_third_kills", "mvp_fourth_kills", "mvp_fifth_kills"};

    private MvpPanelRenderer() {
    }

    public static ArenaLayout2.Rect mvpPanelLayout(int viewWidth, int viewHeight) {
        return ArenaLayout2.computeLayout(ArenaLayout2.Mode.TOP_BAJAS, viewWidth, viewHeight);
    }

    public static void renderMvpPanel(HudDocument document, ArenaLayout2.Rect panel, List<ArenaPackets.ResultPayload.RankEntry> ranking, HudRenderer.Translator translator) {
        document.setProperty("mvp_panel", "left", panel.getX() + "px");
        document.setProperty("mvp_panel", "top", panel.getY() + "px");
        document.setProperty("mvp_panel", "width", panel.getWidth() + "px");
        document.setProperty("mvp_panel", "height", panel.getHeight() + "px");
        // The screen font size is taken from the panel's wideSlots value.
        document.setProperty("screen", "font-size", ArenaLayout2.wideSlots(panel) + "px");
        document.setClass("mvp_panel", "team-red", false);
        document.setClass("mvp_panel", "team-blue", false);
        document.setProperty("mvp_team", "display", "none");
        document.setEscapedMarkup("mvp_kicker", translator.de("sampleshow_arena.hud.mvp.lider"));
        document.setEscapedMarkup("mvp_kills_label", translator.de("sampleshow_arena.hud.mvp.bajas"));
        document.setEscapedMarkup("mvp_footer_text", translator.de("sampleshow_arena.hud.mvp.pie"));
        document.setEscapedMarkup("mvp_name", ranking.get(0).player());
        document.setEscapedMarkup("mvp_kills", Integer.toString(ranking.get(0).score()));

        for (int index = 0; index < MVP_ROW_IDS.length; index++) {
            // With three ranking entries, rows 0 and 1 are shown and rows 2 and 3 are hidden.
            // Hidden rows keep whatever text they had, because only present rows are written.
            // Entries past the fifth are ignored.
            boolean present = index + 1 < ranking.size();
            document.setClass(MVP_ROW_IDS[index], "hidden", !present);
            document.setClass(MVP_ROW_IDS[index], "team-red-row", false);
            document.setClass(MVP_ROW_IDS[index], "team-blue-row", false);

            if (present) {
                document.setEscapedMarkup(MVP_NAME_IDS[index], ranking.get(index + 1).player());
                document.setEscapedMarkup(MVP_KILL_IDS[index], Integer.toString(ranking.get(index + 1).score()));
            }
        }
    }
}
