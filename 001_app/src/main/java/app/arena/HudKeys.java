/*
 * Maps a round-control key such as "empezar_pelea" to its HUD message key under
 * showcase_arena.hud.ronda; a null or unlisted key returns null, so callers must handle a missing
 * message.
 */
package app.arena;

public final class HudKeys {

    private HudKeys() {}

    public static String toMessageKey(String key) {
        if (key == null) {
            return null;
        }
        String messageKey;
        switch (key) {
            case "abrir_inscripciones":
                messageKey = "showcase_arena.hud.ronda.abrir";
                break;
            case "empezar_pelea":
                messageKey = "showcase_arena.hud.ronda.empezar";
                break;
            case "revelar_podio":
                messageKey = "showcase_arena.hud.ronda.podio";
                break;
            case "reiniciar":
                messageKey = "showcase_arena.hud.ronda.reiniciar";
                break;
            default:
                // Unlisted keys give null rather than a fallback message.
                messageKey = null;
                break;
        }
        return messageKey;
    }
}
