/*
 * Fills the tablita status panel of a HudDocument from one ArenaPackets.HudState, using translated
 * labels and values. render keeps no state and writes every element on each call. Optional rows
 * are hidden with a hidden class instead of being removed, and their value text is still written.
 */
package app.arena;

import java.util.Arrays;

public final class TablitaPanel {
    private TablitaPanel() {}

    public static ArenaLayout2.Rect tablitaLayout(int screenWidth, int screenHeight) {
        return ArenaLayout2.computeLayout(ArenaLayout2.Mode.TABLITA, screenWidth, screenHeight);
    }

    public static void render(HudDocument doc, ArenaLayout2.Rect bounds, ArenaPackets.HudState state, HudRenderer.Translator texts) {
        doc.setProperty("tablita_panel", "left", bounds.getX() + "px");
        doc.setProperty("tablita_panel", "top", bounds.getY() + "px");
        doc.setProperty("tablita_panel", "width", bounds.getWidth() + "px");
        // The height follows the content, capped at the layout height through max-height.
        doc.setProperty("tablita_panel", "height", "auto");
        doc.setProperty("tablita_panel", "max-height", bounds.getHeight() + "px");
        doc.setProperty("screen", "font-size", ArenaLayout2.narrowSlots(bounds) + "px");

        doc.setEscapedMarkup("tablita_title", texts.de("panetonlive_arena.hud.tablita.titulo"));
        doc.setEscapedMarkup("tablita_fase_label", texts.de("panetonlive_arena.hud.tablita.fase"));
        doc.setEscapedMarkup("tablita_fase_valor", texts.de(ArenaHudText.phaseLabelKey(state.phase(), state.phaseFlag())));
        doc.setEscapedMarkup("tablita_vivos_label", texts.de("panetonlive_arena.hud.tablita.vivos"));
        doc.setEscapedMarkup("tablita_vivos_valor", Integer.toString(state.alive()));

        // The enrolled row shows only while the phase string is exactly INSCRIPCIONES.
        boolean registrations = "INSCRIPCIONES".equals(state.phase());
        doc.setClass("tablita_inscritos_row", "hidden", !registrations);
        doc.setEscapedMarkup("tablita_inscritos_label", texts.de("panetonlive_arena.hud.tablita.inscritos"));
        doc.setEscapedMarkup("tablita_inscritos_valor", Integer.toString(state.enrolled()));

        // Negative countdown, time-left and spike values hide their rows; zero keeps the row
        // visible.
        boolean countdown = state.countdown() >= 0;
        doc.setClass("tablita_cuenta_row", "hidden", !countdown);
        doc.setEscapedMarkup("tablita_cuenta_label", texts.de("panetonlive_arena.hud.tablita.cuenta"));
        doc.setEscapedMarkup("tablita_cuenta_valor", countdown ? Integer.toString(state.countdown()) : "");

        boolean timeLeft = state.timeLeft() >= 0;
        doc.setClass("tablita_tiempo_row", "hidden", !timeLeft);
        doc.setEscapedMarkup("tablita_tiempo_label", texts.de("panetonlive_arena.hud.tablita.tiempo"));
        // Formatted even when the row is hidden.
        doc.setEscapedMarkup("tablita_tiempo_valor", ArenaHudText.formatTime(state.timeLeft()));

        doc.setEscapedMarkup("tablita_cierre_label", texts.de("panetonlive_arena.hud.tablita.cierre"));
        // Element 0 is the translation key and the rest are its format arguments; e.g. {key, 5}
        // calls texts.de(key, 5).
        Object[] close = state.getCloseArgs();
        doc.setEscapedMarkup("tablita_cierre_valor", texts.de((String) close[0], Arrays.copyOfRange(close, 1, close.length)));

        Object[] mode = state.getHudTextArgs();
        doc.setClass("tablita_modo_row", "hidden", mode == null);
        doc.setEscapedMarkup("tablita_modo_label", texts.de("panetonlive_arena.hud.tablita.modo"));
        // A null array hides the row; one element is a key used alone; otherwise element 1 is
        // translated first and passed as the argument of the key in element 0.
        doc.setEscapedMarkup("tablita_modo_valor", mode == null ? "" : mode.length == 1
            ? texts.de((String) mode[0])
            : texts.de((String) mode[0], texts.de((String) mode[1])));

        Object[] nextPhase = state.getNextPhaseArgs();
        doc.setClass("tablita_proximo_row", "hidden", nextPhase == null);
        doc.setEscapedMarkup("tablita_proximo_label", texts.de("panetonlive_arena.hud.tablita.proximo"));
        doc.setEscapedMarkup("tablita_proximo_valor", nextPhase == null ? "" : texts
            .de((String) nextPhase[0], Arrays.copyOfRange(nextPhase, 1, nextPhase.length)));

        boolean spikes = state.spikeDamage() >= 0;
        doc.setClass("tablita_pinchos_row", "hidden", !spikes);
        doc.setEscapedMarkup("tablita_pinchos_label", texts.de("panetonlive_arena.hud.tablita.pinchos"));
        // Integer.MAX_VALUE gives the always text, a positive value is formatted as a time for the
        // hurts text, and zero, or a negative value whose row is hidden, gives the kill text.
        doc.setEscapedMarkup("tablita_pinchos_valor", state.spikeDamage() == Integer.MAX_VALUE
            ? texts.de("panetonlive_arena.hud.tablita.pinchos.siempre")
            : state.spikeDamage() > 0
                ? texts.de("panetonlive_arena.hud.tablita.pinchos.hieren", ArenaHudText.formatTime(state.spikeDamage()))
                : texts.de("panetonlive_arena.hud.tablita.pinchos.matan"));
    }
}
