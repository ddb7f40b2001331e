package oneblock;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Recorre idiomas, resoluciones y pestañas de la tienda, haciendo una captura de cada
 * combinación y activando la comprobación del layout antes de cada una.
 *
 * - Filtros: "" = sin filtro, "ultimo" = el último elemento del catálogo
 *   (última receta para la forja, último producto para el resto).
 */
final class ResolutionSweeper {

    private static final String ULTIMO_KEY = "ultimo";

    // Idiomas a recorrer.
    private static final String[] LANGUAGES = {"es_es", "en_us", "pt_br"};

    private static final int[][] RESOLUTIONS = {
            {854, 480},   // 480p
            {1024, 768},
            {1280, 720},  // 720p
            {1366, 768},
            {1600, 900},  // 900p
            {1920, 1080}, // 1080p
    };

    // Pestaña a recorrer en cada resolución y filtro de búsqueda.
    private static final String[][] ACTIONS = {
            {"todo", ""},
            {"todo", "ultimo"},
            {"vender", ""},
            {"vender", "todo"},
            {"forja", ""},
            {"forja", "ultimo"},
            {"encantar", ""},
            {"mejoras", ""},
            {"ruleta", ""},
            {"ruleta", "x2"},
            {"ruleta", "pones"},
            {"ruleta", "quieres"},
            {"reparar", ""},
    };

    private static final int FIRST_WAIT_TICKS = 60;  // 3s antes de la primera pasada
    private static final int STEP_WAIT_TICKS = 20;   // 1s entre tomas
    private static final int MARK_TICK = 12;         // tick en que se activa la comprobación

    /**
     * Counts combinations across all languages, resolutions and actions.
     */
    private static int index = -1; // -1 = aún no se ha hecho ninguna captura
    private static int ticks;
    private static boolean langPending;

    private ResolutionSweeper() {}

    /** Avanza el recorrido un tick; lleva su propio contador de esperas. */
    static void tick(Minecraft minecraft, ShopScreen screen) {
        // Espera mientras haya una recarga de recursos en curso.
        if (minecraft.m_91265_() != null) {
            return;
        }
        if (langPending) {
            // Tras recargar los recursos por el cambio de idioma se abre una pantalla nueva.
            langPending = false;
            openTab(ShopPreviewEvents.openNewPreview(minecraft));
            return;
        }
        // If another screen is showing, the sweep's screen is restored and the sweep waits one
        // tick without counting.
        if (minecraft.f_91080_ != screen) {
            minecraft.m_91152_(screen);
            return;
        }
        ticks++;
        // The check is on from tick 12 until the step's end at tick 20, covering its last 8 ticks.
        // It stays off during the first 60-tick wait.
        if (index >= 0 && ticks == MARK_TICK) {
            LayoutChecker.enabled = true;
        }
        if (ticks < (index < 0 ? FIRST_WAIT_TICKS : STEP_WAIT_TICKS)) {
            return;
        }
        LayoutChecker.enabled = false;
        if (index >= 0) {
            // The screenshot belongs to the combination set up on the previous step, and is named
            // with that step's context.
            ShopPreviewEvents.takeScreenshot(minecraft, "-" + LayoutChecker.context);
        }
        index++;
        ticks = 0;
        // The sweep ends after 3 × 6 × 13 = 234 combinations, once the last screenshot is taken.
        if (index == LANGUAGES.length * RESOLUTIONS.length * ACTIONS.length) {
            LogUtils.getLogger().info("[medidor] Fin del recorrido: {} problemas", LayoutChecker.getReportCount());
            minecraft.m_91395_();
            return;
        }
        // Actions vary fastest, then resolutions, then languages. Index 100 gives action 9
        // ("ruleta", "x2"), resolution 1 (1024x768) and language 1 (en_us).
        int action = index % ACTIONS.length;
        int resolution = index / ACTIONS.length % RESOLUTIONS.length;
        int language = index / ACTIONS.length / RESOLUTIONS.length;
        // For example, "en_us-1024x768-ruleta-x2". An empty filter adds no suffix.
        LayoutChecker.context = LANGUAGES[language] + "-" + RESOLUTIONS[resolution][0] + "x" + RESOLUTIONS[resolution][1]
                + "-" + ACTIONS[action][0] + (ACTIONS[action][1].isEmpty() ? "" : "-" + ACTIONS[action][1]);
        // Later actions only switch tabs on the current screen. The window is resized only at
        // action 0.
        if (action > 0) {
            openTab(screen);
            return;
        }
        // Tras cambiar la resolución se abre una pantalla nueva.
        GLFW.glfwSetWindowSize(minecraft.m_91268_().m_85439_(), RESOLUTIONS[resolution][0], RESOLUTIONS[resolution][1]);
        // The language can change only at the first resolution of each language. When it does,
        // opening waits for the reload through langPending.
        langPending = resolution == 0 && setLanguage(minecraft, LANGUAGES[language]);
        if (!langPending) {
            openTab(ShopPreviewEvents.openNewPreview(minecraft));
        }
    }

    private static void openTab(ShopScreen screen) {
        String[] action = ACTIONS[index % ACTIONS.length];
        ShopPreviewEvents.showItemInPreview(screen, action[0]);
        if (!action[1].isEmpty()) {
            typeSearch(screen, action[0], action[1]);
        }
    }

    /** Escribe el filtro en el buscador de la pestaña. */
    private static void typeSearch(ShopScreen screen, String category, String filter) {
        // "ultimo" is replaced by the catalog's last entry. Every other filter is typed as
        // written.
        String text = filter.equals(ULTIMO_KEY) ? latestValue(category) : filter;
        ClientBase panel = screen.getActivePanel();
        screen.runAndClearMessage(() -> panel.onMessage(text));
    }

    private static String latestValue(String category) {
        try {
            ShopCatalog catalog = ShopConfigLoader.load();
            // Forja uses the last recipe's name, and every other tab the last product's id. An
            // empty list throws.
            return category.equals("forja")
                    ? catalog.recipes().get(catalog.recipes().size() - 1).id()
                    : catalog.products().get(catalog.products().size() - 1).id();
        } catch (IOException exception) {
            // The exception is rethrown unchecked so that tick need not declare it.
            throw new UncheckedIOException(exception);
        }
    }

    /** Cambia el idioma en caliente y recarga los recursos; devuelve si hubo cambio. */
    private static boolean setLanguage(Minecraft minecraft, String language) {
        // An unchanged language triggers no reload, and false lets the caller open the screen at
        // once.
        if (language.equals(minecraft.f_91066_.f_92075_)) {
            return false;
        }
        minecraft.f_91066_.f_92075_ = language;
        minecraft.m_91102_().m_264110_(language);
        minecraft.m_91391_();
        return true;
    }
}
