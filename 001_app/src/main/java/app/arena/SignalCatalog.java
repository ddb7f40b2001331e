/*
 * Holds the signal names the dispatcher checks against and reads the bundled JSON catalog.
 * KNOWN_SIGNALS is the whitelist checked before any payload is built, and loadCatalog turns a
 * missing or unreadable file into IllegalStateException.
 */
package app.arena;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Centraliza nombres y archivo fuente del contrato.
 */
public final class SignalCatalog {

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root, not this
     * package.
     */
    public static final String SIGNAL_FILE = "/ejemplotv_arena/senales.json";

    public static final String PHASE = "ronda.fase";
    public static final String COUNTDOWN = "ronda.cuenta_atras";
    public static final String ELIMINATION = "eliminacion";
    public static final String TOTEM_USED = "totem.usado";
    public static final String WINNER = "ronda.ganador";
    public static final String TIE = "ronda.empate";
    public static final String PODIUM_SHOWN = "podio.mostrado";
    public static final String WINS_RANKING = "victorias.ranking";
    public static final String KILLS_RANKING = "bajas.ranking";
    public static final String MODE_CHANGE = "modo.cambio";
    public static final String DUEL = "ronda.duelo";

    /**
     * Any name absent here is counted as unknown by the dispatcher and never sent.
     */
    public static final List<String> KNOWN_SIGNALS = List.of(
            PHASE,
            COUNTDOWN,
            ELIMINATION,
            TOTEM_USED,
            WINNER,
            TIE,
            PODIUM_SHOWN,
            WINS_RANKING,
            KILLS_RANKING,
            MODE_CHANGE,
            DUEL);

    private SignalCatalog() {
    }

    /**
     * Lee el catálogo real desde el jar del mod.
     *
     * @return contenido crudo de senales.json
     */
    public static JsonObject loadCatalog() {
        try (InputStream input = SignalCatalog.class.getResourceAsStream(SIGNAL_FILE)) {
            // A null stream means the resource is absent from the jar.
            if (input == null) {
                throw new IllegalStateException("Falta " + SIGNAL_FILE + " en el jar");
            }
            try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                // getAsJsonObject throws IllegalStateException when the top-level value is not an
                // object; parse errors are unchecked and skip the catch below.
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + SIGNAL_FILE, e);
        }
    }
}
