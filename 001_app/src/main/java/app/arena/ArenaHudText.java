/*
 * Maps a match phase name to a HUD translation key, and formats a count of seconds as minutes and
 * seconds for the arena scoreboard.
 */
package app.arena;

import java.util.Locale;

public final class ArenaHudText {
    private ArenaHudText() {
    }

    /**
     * A null or unknown phase falls back to the libre key. In TERMINADA, the first flag chooses
     * the empate key over the ganador key.
     */
    public static String phaseLabelKey(String phase, boolean first) {
        if (phase == null) {
            return "panetonlive_arena.hud.tablita.fase.libre";
        }
        return switch (phase) {
            case "LIBRE" -> "panetonlive_arena.hud.tablita.fase.libre";
            case "INSCRIPCIONES" -> "panetonlive_arena.hud.tablita.fase.inscripciones";
            case "CUENTA" -> "panetonlive_arena.hud.tablita.fase.cuenta";
            case "PELEA" -> "panetonlive_arena.hud.tablita.fase.pelea";
            case "TERMINADA" -> first
                    ? "panetonlive_arena.hud.tablita.fase.empate"
                    : "panetonlive_arena.hud.tablita.fase.ganador";
            default -> "panetonlive_arena.hud.tablita.fase.libre";
        };
    }

    public static String formatTime(int seconds) {
        if (seconds < 0) {
            return "--:--";
        }
        int bounded = Math.max(0, seconds);
        // Example: 125 gives 02:05. Minutes are not capped, so 6000 gives 100:00.
        return String.format(Locale.ROOT, "%02d:%02d", bounded / 60, bounded % 60);
    }
}
