/*
 * Reads and writes the arena settings as one versioned JSON object and keeps trying to save after
 * a failure. load starts from ArenaConfig2 defaults and overwrites only the keys that are present.
 * write always stamps CURRENT_VERSION and rewrites every key. saveSafely, tickRetry and
 * retryIfFailed share the saveFailed and retryCountdown state, so a failed save is retried until
 * it succeeds. The chatWarning consumer receives the messages from quarantined files and from
 * failed saves.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;

public final class ConfigStore {
    /**
     * Files written here carry this number; load refuses anything higher and uses it to tell older
     * files apart for migration.
     */
    public static final int CURRENT_VERSION = 2;

    /**
     * JSON key for the list of active overlay pieces; visible to the package, unlike EVENTS_KEY.
     */
    static final String OVERLAY_PIECES_KEY = "piezasEnElOverlay";

    private static final String EVENTS_KEY = "eventos";

    private final Path configPath;
    private final Consumer<String> chatWarning;
    private boolean saveFailed;
    private int retryCountdown;

    public ConfigStore(Path configPath, Consumer<String> chatWarning) {
        this.configPath = configPath;
        this.chatWarning = chatWarning;
    }

    /**
     * Never returns null: an unreadable or too-new file yields the untouched defaults, and each
     * missing key leaves that setting's default because the current getter value is passed as the
     * fallback.
     */
    public ArenaConfig2 load() {
        ArenaConfig2 config = new ArenaConfig2();
        JsonObject json = JsonFileUtil.readJsonOrQuarantine(configPath, chatWarning);
        if (json == null) {
            return config;
        }

        // A file without a version reads as 0, so it counts as older than CURRENT_VERSION and goes
        // through the migration below.
        int fileVersion = JsonFileUtil.getInt(json, "version", 0);
        if (fileVersion > CURRENT_VERSION) {
            JsonFileUtil.quarantine(configPath, chatWarning,
                    "es de la version " + fileVersion + " y este mod lee hasta la " + CURRENT_VERSION);
            return config;
        }

        config.setCloseSeconds(JsonFileUtil.getInt(json,
                ArenaConfig2.closeSecondsSpec.label(), config.getCloseSeconds()));
        config.setCloseBlocks(JsonFileUtil.getInt(json,
                ArenaConfig2.closeBlocksSpec.label(), config.getCloseBlocks()));
        config.setDensity(JsonFileUtil.getInt(json,
                ArenaConfig2.densitySpec.label(), config.getDensity()));
        config.setMaxChange(JsonFileUtil.getInt(json,
                ArenaConfig2.maxChangeSpec.label(), config.getMaxChange()));
        config.setMinChange(JsonFileUtil.getInt(json,
                ArenaConfig2.minChangeSpec.label(), config.getMinChange()));
        config.setMinRadius(JsonFileUtil.getInt(json,
                ArenaConfig2.minRadiusSpec.label(), config.getMinRadius()));
        config.setCountdown(JsonFileUtil.getInt(json,
                ArenaConfig2.countdownSpec.label(), config.getCountdown()));

        // Archivos anteriores a la version actual con pinchos en 10 pasan al default.
        int spikeDamage = JsonFileUtil.getInt(json,
                ArenaConfig2.spikeDamageSpec.label(), config.getSpikeDamage());
        // Example: a version 1 file with 10 gets spikeDamageSpec.initial(), while a version 2 file
        // with 10 keeps 10, so a 10 saved by write survives later loads.
        if (fileVersion < CURRENT_VERSION && spikeDamage == 10) {
            spikeDamage = ArenaConfig2.spikeDamageSpec.initial();
        }
        config.setSpikeDamage(spikeDamage);

        config.setEnabled(JsonFileUtil.getBoolean(json,
                "efectoDeCuracion", config.isEnabled()));
        config.setWeather(JsonFileUtil.getString(json,
                "clima", config.getWeather()));
        config.setTimeOfDay(JsonFileUtil.getString(json,
                "hora", config.getTimeOfDay()));
        // The fight mode is stored by id and turned back into a HazardType; the fallback is the
        // default preset's own id.
        config.setPreset(HazardType.fromId(JsonFileUtil.getString(json,
                "modoDePelea", config.getPreset().getId())));

        // Si viene la lista, los eventos que no aparecen quedan apagados; luego se prende
        // cada entrada de la lista.
        if (json.has(EVENTS_KEY) && json.get(EVENTS_KEY).isJsonArray()) {
            // Clearing every effect first makes the list decide alone: an empty array leaves all
            // zones off, while a missing key or a non-array value keeps the defaults.
            for (Effect effect : Effect.values()) {
                config.setZoneEnabled(effect, false);
            }
            for (JsonElement element : json.getAsJsonArray(EVENTS_KEY)) {
                // Entries that are objects, arrays or null are skipped.
                if (element.isJsonPrimitive()) {
                    config.setZoneEnabled(Effect.fromId(element.getAsString()), true);
                }
            }
        }

        // Piezas del cuadro; los ids que no se reconocen se ignoran.
        if (json.has(OVERLAY_PIECES_KEY) && json.get(OVERLAY_PIECES_KEY).isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray(OVERLAY_PIECES_KEY)) {
                // Unlike events, pieces are never switched off here, so a piece missing from the
                // list keeps its default state.
                OverlayPiece piece = element.isJsonPrimitive() ? OverlayPiece.fromId(element.getAsString()) : null;
                if (piece != null) {
                    config.setFeatureEnabled(piece, true);
                }
            }
        }

        return config;
    }

    /**
     * Throws IOException from the atomic write; the keys match those read by load, so a written
     * file loads back to the same values.
     */
    public void write(ArenaConfig2 config) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("version", CURRENT_VERSION);
        json.addProperty(ArenaConfig2.closeSecondsSpec.label(), config.getCloseSeconds());
        json.addProperty(ArenaConfig2.closeBlocksSpec.label(), config.getCloseBlocks());
        json.addProperty(ArenaConfig2.densitySpec.label(), config.getDensity());
        json.addProperty(ArenaConfig2.minChangeSpec.label(), config.getMinChange());
        json.addProperty(ArenaConfig2.maxChangeSpec.label(), config.getMaxChange());
        json.addProperty(ArenaConfig2.minRadiusSpec.label(), config.getMinRadius());
        json.addProperty(ArenaConfig2.countdownSpec.label(), config.getCountdown());
        json.addProperty(ArenaConfig2.spikeDamageSpec.label(), config.getSpikeDamage());
        json.addProperty("efectoDeCuracion", config.isEnabled());
        json.addProperty("clima", config.getWeather());
        json.addProperty("hora", config.getTimeOfDay());
        json.addProperty("modoDePelea", config.getPreset().getId());

        // Solo se listan los eventos activos.
        JsonArray events = new JsonArray();
        // Only enabled zones are written, which matches load switching off everything that is
        // absent from the list.
        for (Effect effect : config.getEnabledZones()) {
            events.add(effect.getId());
        }
        json.add(EVENTS_KEY, events);

        // Solo las piezas activas.
        JsonArray pieces = new JsonArray();
        for (OverlayPiece piece : OverlayPiece.values()) {
            if (config.isFeatureEnabled(piece)) {
                pieces.add(piece.getId());
            }
        }
        json.add(OVERLAY_PIECES_KEY, pieces);

        JsonFileUtil.writeJsonAtomic(configPath, json);
    }

    /**
     * Catches runtime errors as well as IOException, so a save never throws to the caller. The
     * warning is sent only on the first failure of a streak, and a success clears the flag so the
     * next failure warns again.
     */
    public void saveSafely(ArenaConfig2 config) {
        try {
            write(config);
            saveFailed = false;
        } catch (IOException | RuntimeException exception) {
            if (!saveFailed) {
                chatWarning.accept("No se pudo guardar " + configPath.getFileName()
                        + " (" + exception + "): el cambio sigue en el juego y se reintenta hasta que se guarde");
            }
            saveFailed = true;
            // Each failure, including a failed retry, restarts the wait at 100 tickRetry calls.
            retryCountdown = 100;
        }
    }

    /**
     * After a failure, each call lowers the countdown and the call that brings it to 0 saves
     * again, so the 100th call after the failure retries.
     */
    public void tickRetry(ArenaConfig2 config) {
        if (!saveFailed) {
            return;
        }
        retryCountdown--;
        if (retryCountdown <= 0) {
            saveSafely(config);
        }
    }

    /**
     * Retries at once instead of waiting for the countdown; does nothing when the last save
     * worked.
     */
    public void retryIfFailed(ArenaConfig2 config) {
        if (saveFailed) {
            saveSafely(config);
        }
    }

    public boolean isSaved() {
        return !saveFailed;
    }
}
