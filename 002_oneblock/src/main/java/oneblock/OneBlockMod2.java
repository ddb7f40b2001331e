package oneblock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Mod entry point: registers the content, wires the modules together and
 * turns on the actions listed in {@code acciones.json}.
 */
@Mod(OneBlockMod2.MOD_ID)
public final class OneBlockMod2 {

    public static final String MOD_ID = "panetonlive_oneblock";

    /** Actions that are turned on together or not at all. */
    static final List<String> REQUIRED_ACTIONS = List.of("curar", "noche");

    // Setting handlers passed along with ajustes.json.
    static final Map<String, SettingsRegistry.SettingHandler> SETTINGS_BY_KEY =
        Map.of("oneblock.ritmo", new OneBlockApi());

    private static final String SETTINGS_PATH = "/examplecast_oneblock/ajustes.json";

    /** Reads ajustes.json from the mod jar; a missing file is an error. */
    static JsonObject loadSettings() {
        // The leading slash resolves the path from the jar root; try-with-resources closes the
        // stream on every path.
        try (InputStream in = OneBlockMod2.class.getResourceAsStream(SETTINGS_PATH)) {
            if (in == null) {
                // A missing file aborts mod construction instead of starting with no settings.
                throw new IllegalStateException("Falta " + SETTINGS_PATH + " en el jar de OneBlock");
            }
            return JsonParser
                .parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("No se pudo leer " + SETTINGS_PATH, e);
        }
    }

    public OneBlockMod2(final FMLJavaModLoadingContext context) {
        ModBridge.init(context);

        // Content registries.
        MenuRegistry.MENU_TYPES.register(context.getModEventBus());
        ChestRegistry.register(context.getModEventBus());
        PanetonCoins.register(context.getModEventBus());
        PistolItem.register(context.getModEventBus());
        DivineSwordItem.register(context.getModEventBus());
        LuckyBlock2.register(context.getModEventBus());
        GuerreroEntity.register(context.getModEventBus());
        GolemAlas.register(context.getModEventBus());
        PhotoNetwork.init(ModBridge.modId());
        ModBridge.setFileSink(PhotoRelay::onPhotoReceived);
        // A viewer's entity is the living creature that carries their name.
        PhotoRelay.setEntityLookup(name -> {
            for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
                for (Entity entity : level.m_8583_()) {
                    if (entity.m_6084_() && entity.m_8077_() && name.equals(entity.getCustomName().getString())) return entity;
                }
            }
            return null;
        });
        LuckyBlock.setPrizeListener(RewardDispatcher::apply);
        OneBlockEvents.setHandlers(BossEventHandler::spawnWelcomeGolem, IslandSpawner::placeIsland);
        OneBlockEvents2.setSettings(PhaseConfig.load());
        PlayerContext.setFallbackFilter(FallDetector::isFallingBelowIsland);

        ModBridge.applyFile(loadSettings(), SETTINGS_BY_KEY);

        // acciones.json decides which of the mod's actions are registered.
        ActionConfig config = ActionConfig.loadFromResource();
        List<CommandEntry> actions = collectActions(config);
        // Validation runs before any registration, so a bad acciones.json throws before anything
        // reaches HookRegistry.
        validateActions(config.actionIds(), actions);

        if (config.actionIds().containsAll(REQUIRED_ACTIONS)) {
            HookRegistry.registerExtra();
        }

        for (CommandEntry command : actions) {
            // Actions the mod knows but acciones.json does not list stay unregistered.
            if (config.actionIds().contains(command.key())) {
                // The global ones register as themselves (priority and end hook), with the totem patch.
                if (GameCommands.isGlobal(command.key())) HookRegistry.registerNamed(command.key());
                else HookRegistry.handlers.register(command);
            }
        }
    }

    /** Every action the mod knows, gathered from each family of actions. */
    static List<CommandEntry> collectActions(final ActionConfig config) {
        List<CommandEntry> actions = new ArrayList<>();
        actions.addAll(GameCommands.buildCommands(config));
        actions.addAll(RewardActions.createActions(config));
        actions.addAll(ActionCatalog2.buildActions(config));
        actions.addAll(BossEventHandler.createActions(config));
        actions.addAll(PunishmentHandler.createCommands(config));
        actions.addAll(IslandSpawner.commands(config));
        return actions;
    }

    /**
     * Checks acciones.json against the mod: no action is declared twice, none
     * is turned on that the mod does not have, and curar and noche are either
     * both on or both off.
     */
    static void validateActions(final Set<String> configuredIds, final List<CommandEntry> actions) {
        // Seeded with REQUIRED_ACTIONS, so a family that also returns curar or noche counts as a
        // duplicate.
        Set<String> known = new LinkedHashSet<>(REQUIRED_ACTIONS);
        for (CommandEntry action : actions) {
            if (!known.add(action.key())) {
                throw new IllegalStateException("Accion repetida en el mod: " + action.key());
            }
        }

        // For example, configuring {curar, noche, foo} with foo unknown throws and lists [foo].
        Set<String> extras = new LinkedHashSet<>(configuredIds);
        extras.removeAll(known);
        if (!extras.isEmpty()) {
            throw new IllegalStateException("acciones.json enciende acciones que el mod no sabe hacer: " + extras);
        }

        // Exactly one of the two being on throws.
        long requiredOn = REQUIRED_ACTIONS.stream().filter(configuredIds::contains).count();
        if (requiredOn != 0 && requiredOn != REQUIRED_ACTIONS.size()) {
            throw new IllegalStateException("Curar y Noche se encienden juntas o ninguna");
        }
    }
}
