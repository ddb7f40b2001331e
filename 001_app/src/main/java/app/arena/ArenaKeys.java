/*
 * Defines ten mod key mappings and, on the mod bus, registers them with two camera keys and an
 * always-on-top HUD overlay. On each client tick ClientEvents first runs two one-time adjustments
 * of the player's option bindings, both driven by KeyBindings. It then, when a player exists and
 * no screen is open, turns pending presses into action packets, panel selections, a chat screen, a
 * HUD toggle or camera actions. Static flags and a counter track whether each adjustment is
 * finished. tabFromKey and roleForKey map raw key codes to a panel name or an action, and the
 * overlay handler hides the scoreboard and some titles while the HUD is off.
 */
package app.arena;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.lwjgl.glfw.GLFW;

/**
 * Teclas del mod en el cliente: registro, acciones por tecla y ajuste
 * de las asignaciones en las opciones.
 */
public final class ArenaKeys {
    /**
     * Translation key of the category the mappings are grouped under in the controls list.
     */
    public static final String CATEGORY = "key.categories.panetonlive_arena";
    private ArenaKeys() {}

    /**
     * -1 is GLFW_KEY_UNKNOWN, so stageKey and chatKey start with no key assigned.
     */
    public static final KeyMapping roundKey = createBinding("ronda", GLFW.GLFW_KEY_R);
    public static final KeyMapping giveKey = createBinding("dar", GLFW.GLFW_KEY_J);
    public static final KeyMapping stageKey = createBinding("escenario", -1);
    public static final KeyMapping modeKey = createBinding("modo", GLFW.GLFW_KEY_K);
    public static final KeyMapping weatherKey = createBinding("clima", GLFW.GLFW_KEY_H);
    public static final KeyMapping chatKey = createBinding("chat", -1);
    public static final KeyMapping markersKey = createBinding("marcadores", GLFW.GLFW_KEY_M);
    public static final KeyMapping spikesKey = createBinding("pinchos", GLFW.GLFW_KEY_P);
    public static final KeyMapping speedUpKey = createBinding("acelerar_modo", GLFW.GLFW_KEY_L);
    public static final KeyMapping slowDownKey = createBinding("retrasar_modo", GLFW.GLFW_KEY_SEMICOLON);

    /**
     * Builds the translation key "key.panetonlive_arena.<path>" with KEYSYM input; for example
     * "ronda" becomes "key.panetonlive_arena.ronda".
     */
    private static KeyMapping createBinding(String path, int defaultKey) {
        return new KeyMapping(
                "key." + ArenaEntities.MOD_ID + "." + path,
                InputConstants.Type.KEYSYM,
                defaultKey,
                CATEGORY
        );
    }

    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {}

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Every mapping polled in onClientTick must be registered here, including the two
            // camera keys declared in ArenaCameraController.
            event.register(roundKey);
            event.register(giveKey);
            event.register(stageKey);
            event.register(modeKey);
            event.register(weatherKey);
            event.register(chatKey);
            event.register(markersKey);
            event.register(spikesKey);
            event.register(speedUpKey);
            event.register(slowDownKey);
            event.register(ArenaCameraController.cameraShowKey);
            event.register(ArenaCameraController.strongCameraKey);
        }

        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            // Queda por encima de todos los overlays
            event.registerAboveAll("arena_control_hud", ArenaHud3::renderHud);
        }
    }

    /**
     * Panel que abre la tecla dada, o null si no abre ninguno.
     */
    public static String tabFromKey(int keyCode, int scanCode) {
        // Turns the raw code pair into the same Key type that getKey() returns, so equals compares
        // like with like.
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        // modeKey matches on any key, while stageKey counts only when its m_90862_() is false;
        // either way the result is "reglas".
        if (modeKey.getKey().equals(key) || (!stageKey.m_90862_() && stageKey.getKey().equals(key))) {
            return "reglas";
        }
        // Checks run in order and the first match wins, so a key shared by spikesKey and
        // weatherKey yields "cierre".
        if (spikesKey.getKey().equals(key)) {
            return "cierre";
        }
        if (weatherKey.getKey().equals(key)) {
            return "ambiente";
        }
        return null;
    }

    /** Accion asociada a la tecla, si la hay. */
    public static ArenaPackets.ZoneAction roleForKey(int keyCode, int scanCode) {
        // Checked in the order R, T, Y; when none matches the result is null.
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        if (roundKey.getKey().equals(key)) {
            return ArenaPackets.ZoneAction.R;
        }
        if (giveKey.getKey().equals(key)) {
            return ArenaPackets.ZoneAction.T;
        }
        // stageKey maps to Y with no m_90862_ check, so one key can answer both tabFromKey and
        // roleForKey.
        if (stageKey.getKey().equals(key)) {
            return ArenaPackets.ZoneAction.Y;
        }
        return null;
    }

    /**
     * Subscribes on the default Forge bus. The static block runs once when the class initializes;
     * ClientSetup registers a handler under the same command name "tecla".
     */
    @Mod.EventBusSubscriber(Dist.CLIENT)
    public static final class ClientEvents {
        static {
            if (!FMLEnvironment.production) {
                ScreenshotScript.registerCommand("tecla", argument -> {
                    // The argument is trimmed and upper-cased, so " r " becomes "R" and dispatches
                    // ZoneAction.R. ESC, K, P and H are handled locally, and any other text goes
                    // through ZoneAction.valueOf, which throws IllegalArgumentException for a name
                    // the enum lacks.
                    String action = argument.trim().toUpperCase(Locale.ROOT);
                    if (action.equals("ESC")) {
                        Minecraft.m_91087_().m_91152_(null);
                    } else if (action.equals("K")) {
                        RulesPanelLauncher.select("reglas");
                    } else if (action.equals("P")) {
                        RulesPanelLauncher.select("cierre");
                    } else if (action.equals("H")) {
                        RulesPanelLauncher.select("ambiente");
                    } else {
                        ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.valueOf(action)));
                    }
                });
            }
        }

        private ClientEvents() {}

        /**
         * Runs once per client tick, in the END phase only.
         */
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Solo en la fase final del tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            // Both option adjustments run before the player and screen check, so they progress
            // even on menus where no player exists.
            applyConfiguredKeys();
            resetConflictingKeys();
            Minecraft client = Minecraft.m_91087_();
            // Solo con jugador y sin ninguna pantalla abierta.
            if (client.f_91074_ == null || client.f_91080_ != null) {
                return;
            }
            // Each loop repeats until m_90859_() returns false, so presses queued since the last
            // tick are each handled rather than merged into one.
            while (roundKey.m_90859_()) {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.R));
            }
            while (giveKey.m_90859_()) {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.T));
            }
            // stageKey and modeKey open the same "reglas" panel.
            while (stageKey.m_90859_()) {
                RulesPanelLauncher.select("reglas");
            }
            while (modeKey.m_90859_()) {
                RulesPanelLauncher.select("reglas");
            }
            while (weatherKey.m_90859_()) {
                RulesPanelLauncher.select("ambiente");
            }
            // Opening the chat screen here does not stop the remaining loops, because the screen
            // check above ran only once for this tick.
            while (chatKey.m_90859_()) {
                client.m_91152_(new ChatScreen(""));
            }
            while (markersKey.m_90859_()) {
                ArenaHud3.toggle();
            }
            while (spikesKey.m_90859_()) {
                RulesPanelLauncher.select("cierre");
            }
            // speedUpKey and slowDownKey send ACERCAR and ALEJAR, the same actions as the
            // "acercar" and "alejar" debug commands in ClientSetup.
            while (speedUpKey.m_90859_()) {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.ACERCAR));
            }
            while (slowDownKey.m_90859_()) {
                ArenaDispatcher.dispatch(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.ALEJAR));
            }
            while (ArenaCameraController.cameraShowKey.m_90859_()) {
                ArenaCameraController.toggle();
            }
            while (ArenaCameraController.strongCameraKey.m_90859_()) {
                ArenaCameraController.selectCandidate();
            }
        }

        /** Oculta el marcador y los titulos que no pasan isTitleShowing() mientras el HUD no este activo. */
        @SubscribeEvent
        public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
            // While the HUD is toggled on, vanilla overlays are left alone.
            if (ArenaHud3.isToggled()) {
                return;
            }
            ResourceLocation overlay = event.getOverlay().id();
            if (VanillaGuiOverlay.SCOREBOARD.id().equals(overlay)) {
                event.setCanceled(true);
            }
            // A title survives only when isTitleShowing() returns true; after a reflection failure
            // that method returns false, so every title is hidden while the HUD is off.
            if (VanillaGuiOverlay.TITLE_TEXT.id().equals(overlay) && !isTitleShowing()) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * bindingsApplied becomes true only when resetConflictingKeys reports that the mode switched;
     * optionsApplied marks that applyConfiguredKeys has run.
     */
    private static boolean bindingsApplied;
    private static boolean optionsApplied;
    /**
     * guiTitleField caches the looked-up field, and reflectionFailed stays true after the first
     * failure so the lookup is never retried.
     */
    private static Field guiTitleField;
    private static boolean reflectionFailed;

    /**
     * Lee por reflexion el titulo actual del Gui y comprueba su estilo;
     * si la reflexion falla una vez, deja de intentarlo.
     */
    static boolean isTitleShowing() {
        if (reflectionFailed) {
            return false;
        }
        try {
            if (guiTitleField == null) {
                // The lookup happens once; later calls reuse the cached field.
                guiTitleField = ObfuscationReflectionHelper.findField(Gui.class, "f_93001_");
            }
            // Returns true only when the field holds a Component whose style's m_131154_() is
            // true; null or any other type gives false.
            return guiTitleField.get(Minecraft.m_91087_().f_91065_) instanceof Component text
                    && text.m_7383_().m_131154_();
        } catch (RuntimeException | IllegalAccessException e) {
            // Any lookup or read failure permanently disables the check.
            reflectionFailed = true;
            return false;
        }
    }

    /**
     * Counts calls of resetConflictingKeys that got past the guard, including ticks where options
     * were still null, up to the limit of 200.
     */
    private static int syncAttempts;

    /**
     * Copies each option mapping into a KeyEntry holding its m_90860_() name, its m_90862_() flag,
     * whether its key is KEYSYM, and the key's m_84873_() code.
     */
    private static List<KeyBindings.KeyEntry> collectBindings(Options options) {
        List<KeyBindings.KeyEntry> bindings = new ArrayList<>();
        for (KeyMapping mapping : options.f_92059_) {
            bindings.add(new KeyBindings.KeyEntry(mapping.m_90860_(), mapping.m_90862_(),
                    mapping.getKey().m_84868_() == InputConstants.Type.KEYSYM, mapping.getKey().m_84873_()));
        }
        return bindings;
    }

    /**
     * Codigos de teclado asignados a las teclas del mod (sin la del chat).
     */
    private static Set<Integer> unboundKeyCodes() {
        // Only KEYSYM keys whose m_90862_() is false contribute a code; duplicates collapse in the
        // set, and chatKey is not in the array.
        Set<Integer> codes = new HashSet<>();
        for (KeyMapping mapping : new KeyMapping[] {roundKey, giveKey, stageKey, modeKey, weatherKey,
                markersKey, spikesKey, speedUpKey, slowDownKey, ArenaCameraController.cameraShowKey,
                ArenaCameraController.strongCameraKey}) {
            if (!mapping.m_90862_() && mapping.getKey().m_84868_() == InputConstants.Type.KEYSYM) {
                codes.add(mapping.getKey().m_84873_());
            }
        }
        return codes;
    }

    /**
     * Aplica una sola vez las reasignaciones que calcula KeyBindings a partir
     * de las teclas por defecto de dar y del chat.
     */
    static void applyConfiguredKeys() {
        // Runs at most once per session, because the flag is set before any work is done.
        if (optionsApplied) {
            return;
        }
        Options options = Minecraft.m_91087_().f_91066_;
        // Options can still be null early in startup; returning before the flag is set means the
        // next tick tries again.
        if (options == null) {
            return;
        }
        optionsApplied = true;
        List<KeyBindings.KeyBinding> result =
                KeyBindings.buildDarChatBindings(collectBindings(options), giveKey.m_90861_().m_84873_(), options.f_92098_.m_90861_().m_84873_());
        if (result.isEmpty()) {
            return;
        }
        for (KeyBindings.KeyBinding binding : result) {
            for (KeyMapping mapping : options.f_92059_) {
                // Mappings are matched by their m_90860_() name. A value of -1 assigns
                // InputConstants.f_84822_; for example a binding with value 74 gives that mapping
                // the KEYSYM key with code 74.
                if (binding.key().equals(mapping.m_90860_())) {
                    mapping.m_90848_(binding.value() == -1
                            ? InputConstants.f_84822_
                            : InputConstants.Type.KEYSYM.m_84895_(binding.value()));
                }
            }
        }
        // These two calls run only when at least one binding was returned, the same pair
        // resetConflictingKeys uses after its own edits.
        KeyMapping.m_90854_();
        options.m_92169_();
    }

    /**
     * Desasigna las teclas en conflicto que indica KeyBindings; se reintenta
     * hasta 200 ticks o hasta que el resultado lo da por terminado.
     */
    static void resetConflictingKeys() {
        // Stops once KeyBindings has reported the mode switched or after 200 counted attempts,
        // whichever comes first.
        if (bindingsApplied || syncAttempts >= 200) {
            return;
        }
        syncAttempts++;
        Options options = Minecraft.m_91087_().f_91066_;
        if (options == null) {
            return;
        }
        // Passes whether a mod with the id "epicfight" is loaded, together with the codes
        // collected by unboundKeyCodes.
        KeyBindings.KeyResolution result = KeyBindings.resolveKeys(collectBindings(options), ModList.get().isLoaded("epicfight"), unboundKeyCodes());
        if (!result.keys().isEmpty()) {
            for (KeyMapping mapping : options.f_92059_) {
                // Each option mapping named in result.keys() receives InputConstants.f_84822_, the
                // same value applyConfiguredKeys uses for a binding value of -1.
                if (result.keys().contains(mapping.m_90860_())) {
                    mapping.m_90848_(InputConstants.f_84822_);
                }
            }
            KeyMapping.m_90854_();
            options.m_92169_();
        }
        // Even when keys were cleared this tick, the work repeats on later ticks until
        // modeSwitched() is true.
        bindingsApplied = result.modeSwitched();
    }
}
