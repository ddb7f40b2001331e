/*
 * Starts the server once for the class and checks what the mod's start left behind: every action
 * listed in acciones.json, plus comandos, is in HookRegistry, ModBridge reports live settings, and
 * comandos.json is written under mapleorbit for the app. The last test runs parse and validation
 * directly on small configs, so nothing gets registered by it.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the @Mod constructor does under the launcher: settings, acciones.json and the registered actions. */
class ModStartTest {

    @BeforeAll
    static void start() throws Exception {
        // All three tests share this one started server and whatever its start registered.
        TestGame.startServer();
    }

    @Test
    void constructorRegistersTheListedActionsAndSettings() {
        List<String> registered = HookRegistry.handlers.ids();
        assertTrue(registered.containsAll(ActionConfig.loadFromResource().actionIds()), registered.toString());
        // acepta_comandos = "true" in mods.toml: the command action is on as well.
        assertTrue(registered.contains("comandos"));
        assertFalse(ModBridge.stats().isEmpty(), "ajustes.json gave no live setting");
    }

    @Test
    void commandListIsExportedForTheApp() throws Exception {
        java.nio.file.Path exported = TestGame.gameDir.resolve("mapleorbit").resolve("comandos.json");
        // The export may finish after start returns, so the test polls up to 100 times at 50 ms,
        // about five seconds; readString throws if the file never appears.
        for (int i = 0; i < 100 && !java.nio.file.Files.exists(exported); i++) {
            Thread.sleep(50);
        }
        String text = java.nio.file.Files.readString(exported);
        // Only the text's length goes into the failure message, which keeps a large export out of
        // the report.
        assertTrue(text.contains("\"v\":1") && text.contains("\"arbol\"") && text.contains("mundos"), text.length() + " chars");
    }

    @Test
    void badAccionesJsonIsRefusedBeforeAnythingRegisters() {
        ActionConfig unknown = ActionConfig.parse("{\"actions\":[{\"id\":\"volar\"}]}");
        // An unknown id gets through parse and is refused only by validateActions.
        assertThrows(IllegalStateException.class,
                () -> OneBlockMod2.validateActions(unknown.actionIds(), OneBlockMod2.collectActions(unknown)));
        ActionConfig onlyHeal = ActionConfig.parse("{\"actions\":[{\"id\":\"curar\"}]}");
        // A config holding only a known id, curar, is refused as well, so getting through parse is
        // not enough.
        assertThrows(IllegalStateException.class,
                () -> OneBlockMod2.validateActions(onlyHeal.actionIds(), OneBlockMod2.collectActions(onlyHeal)));
        // A repeated id is refused earlier, by parse itself.
        assertThrows(IllegalStateException.class,
                () -> ActionConfig.parse("{\"actions\":[{\"id\":\"rayo\"},{\"id\":\"rayo\"}]}"));
    }
}
