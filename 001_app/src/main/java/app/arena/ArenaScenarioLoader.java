/*
 * Reads the scenario bundled as a classpath resource at SCENARIO_PATH, decodes all its bytes as
 * UTF-8 and passes the whole text to Scenario.parse. Both a missing resource and a read failure
 * surface as IllegalStateException.
 */
package app.arena;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Carga el escenario que viene dentro del jar.
 */
public final class ArenaScenarioLoader {

    private ArenaScenarioLoader() {
    }

    /** Donde vive el escenario adentro del jar. */
    public static final String SCENARIO_PATH =
        "/panetonlive_arena/escenario.json";

    public static Scenario load() {
        try (InputStream raw =
                 ArenaScenarioLoader.class.getResourceAsStream(
                     SCENARIO_PATH
                 )) {
            // getResourceAsStream returns null instead of throwing when the resource is absent, so
            // this check turns that case into an error that names the path.
            if (raw == null) {
                throw new IllegalStateException(
                    "Falta " + SCENARIO_PATH + " en el jar de la arena"
                );
            }
            return Scenario.parse(
                new String(
                    raw.readAllBytes(),
                    StandardCharsets.UTF_8
                )
            );
        } catch (IOException caught) {
            // Wraps the checked IOException, keeping it as the cause, so callers of load need no
            // checked handling.
            throw new IllegalStateException(
                "No se pudo leer " + SCENARIO_PATH, caught
            );
        }
    }

}
