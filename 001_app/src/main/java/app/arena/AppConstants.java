/*
 * Holds the fixed limits, timings, section and file names, and identifiers that the arena code
 * shares, and the private constructor keeps it from being instantiated. ActionCatalog,
 * SignalCatalog2, RetryBackoff and AppDataPaths read their bounds and names from here.
 */
package app.arena;

import java.util.List;
import java.util.Set;

/**
 * Constantes del puente con la app de escritorio.
 */
public final class AppConstants {
    private AppConstants() {
    }

    public static final int PROTOCOL_VERSION = 1;

    public static final int HEARTBEAT_MILLIS = 200;

    public static final int SHORT_DELAY_MILLIS = 2_000;

    public static final int HALF_SECOND_MILLIS = 500;

    public static final int ONE_SECOND_MILLIS = 1_000;

    public static final long TICK_MILLIS = 2_000L;

    public static final long SPAWN_DELAY_MILLIS = 2_000L;

    public static final int MAX_RETRIES = 3;

    /**
     * Three ticks of TICK_MILLIS: 3 × 2000 = 6000 ms.
     */
    public static final long TIMEOUT_MILLIS = 3L * TICK_MILLIS;

    /**
     * 64 × 1024 = 65536 bytes.
     */
    public static final int MAX_PAYLOAD_BYTES = 64 * 1024;

    public static final int PLAYER_LIMIT = 40;

    public static final String COMMANDS_SECTION = "comandos";

    public static final int COMMAND_LIMIT = 10;

    /**
     * ActionCatalog.register refuses identifiers longer than this.
     */
    public static final int MAX_ACTION_ID_LENGTH = 256;

    public static final int MAX_LINE_LENGTH = 512;

    public static final String NICKNAME_PLACEHOLDER = "{nickname}";

    public static final String SIGNAL_SECTION = "senal";

    public static final int MAX_PARAMS = 16;

    /**
     * SignalCatalog2.isValidName refuses names longer than this.
     */
    public static final int MAX_SIGNAL_ID_LENGTH = 64;

    public static final String SETTINGS_SECTION = "ajustes";

    public static final String PHOTOS_SECTION = "fotos";

    /**
     * 24 × 1024 = 24576 bytes.
     */
    public static final int MAX_IMAGE_BYTES = 24 * 1024;

    public static final int CHUNK_SIZE = 16;

    /**
     * Same value as ONE_SECOND_MILLIS, 1000 ms.
     */
    public static final int SHORT_CHCAP_MILLIS = ONE_SECOND_MILLIS;

    public static final int MAX_TOKEN_LENGTH = 64;

    public static final int BUFFER_SIZE = 8 * 1024;

    public static final int ROUND_COUNT = 10;

    public static final int MAX_TEAMS = 8;

    public static final int MAX_PLAYERS_PER_ROUND = 32;

    public static final int SCORE_CAP = 1_000_000;

    public static final int SAVE_SLOTS = 4;

    /** Tope de señales de un catálogo. */
    public static final int MAX_SIGNAL_COUNT = 32;

    public static final int MAX_TEXT_LENGTH = 256;

    public static final int SAFE_INT_LIMIT = 1_000_000_000;

    // Identidad compartida con la app de escritorio.
    public static final String APP_ID = "panetonlive";

    public static final String GAME_ID = "tiktok-live-juegos";

    public static final String BRIDGE_FILE = "puente.json";

    // Las compilaciones de prueba usan su propia identidad y su propia carpeta.
    public static final String DESKTOP_APP_ID = "app.panetonlive.escritorio";

    public static final String TEST_APP_ID = "app.panetonlive.pruebas";

    /**
     * AppDataPaths.appIdForPath compares the lower-cased name of a directory's parent with this
     * and TEST_GAME_DIR. A match picks TEST_APP_ID over DESKTOP_APP_ID.
     */
    public static final String TEST_APP_DIR = "panetonlive-pruebas";

    public static final String TEST_GAME_DIR = "tiktok-live-juegos-pruebas";

    public static final String BRIDGE_DIR = "puente";

    public static final String COMMANDS_FILE = "comandos.json";

    /**
     * 4 × 1024 × 1024 = 4194304 bytes.
     */
    public static final int MAX_FILE_BYTES = 4 * 1024 * 1024;

    public static final int MAX_QUEUE_SIZE = 10_000;

    public static final int MAX_EVENT_QUEUE = 10_000;

    public static final int MAX_MESSAGE_BYTES = 4 * 1024;

    /**
     * Set.of makes this unmodifiable, and membership is exact string equality, so case matters.
     */
    public static final Set<String> RESERVED_COMMANDS = Set.of("stop", "save-off");

    /**
     * RetryBackoff walks this list in order and then stays on the last entry, 10000 ms.
     */
    public static final List<Long> BACKOFF_MILLIS = List.of(1_000L, 2_000L, 5_000L, 10_000L);

    public static final int TICKS_PER_SECOND = 20;

    public static final int PERCENT_MAX = 100;

    public static final int SECONDS_PER_MINUTE = 60;
}
