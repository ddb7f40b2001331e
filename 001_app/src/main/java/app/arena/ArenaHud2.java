/*
 * Drives the arena HUD's scenario panel. renderHud writes layout, tab state and the current
 * configuration into a HudDocument, and handleScenario turns panel actions into Y-side status
 * updates sent to a sink. renderHud stores the config it painted, and handleScenario compares each
 * selection with that snapshot, so a click that repeats the shown value emits nothing. The current
 * tab and the DoubleTapDetector are mutable state shared by both: tab actions change what the next
 * render shows, and an armed option makes the next render show a confirmation label. Static
 * helpers merge configs, tell which side a key belongs to and parse numbers with fallbacks.
 */
package app.arena;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Presentation and UI state for the arena HUD scenario panel. It fills the
 * {@link HudDocument}, computes the panel layout, drives the panel's tabs and
 * translates panel actions into {@link ArenaPackets.StatusUpdate}s for the
 * caller to route.
 */
public final class ArenaHud2 {
    /** Prefix of the panel's translation keys. */
    private static final String KEY_PREFIX = "panetonlive_arena.hud.y.";

    /**
     * For HEAL_FX_KEY and the event keys, only YES_VALUE counts as on; any other value, a missing
     * one included, counts as off.
     */
    public static final String WEATHER_KEY = "clima";
    public static final String DAY_TIME_KEY = "hora";
    public static final String HEAL_FX_KEY = "efectoDeCuracion";
    public static final String YES_VALUE = "si";
    /**
     * These option names are the keys used with the DoubleTapDetector; RESET_WINS_OPTION is also
     * the key of the update sent once the reset is confirmed.
     */
    private static final String RESET_WINS_OPTION = "reiniciar-victorias";
    private static final String PAUSE_SPIKES_OPTION = "pausar-pinchos";

    /** Tabs of the panel. */
    private static final String ENVIRONMENT_TAB = "ambiente";
    /**
     * The three tab ids are also the suffixes of the tab element ids, of translation keys and of
     * the tab: actions, so renaming one affects all of these.
     */
    private static final String RULES_TAB = "reglas";
    private static final String CLOSING_TAB = "cierre";

    /** Shown for a value that is not known. */
    static final String ABSENT_VALUE = "\u2014";

    /**
     * Records which options have had a first tap; renderHud reads it through isArmedFor and
     * handleScenario feeds it through isDoubleTap.
     */
    private final DoubleTapDetector toggles = new DoubleTapDetector();
    /**
     * Starts on the environment tab, and only setTab and the tab: actions change it, always to one
     * of the three tab ids.
     */
    private String currentTab = ENVIRONMENT_TAB;

    public static final String MODE_KEY = "modoDePelea";
    public static final String EVENT_PREFIX = "evento:";
    public static final String SPIKES_ACTIVE_KEY = "pinchosActivos";
    public static final String NO_VALUE = "no";
    public static final String SPIKES_PAUSE_KEY = "pinchos:pausa";
    public static final String SPIKES_CLOSER_KEY = "pinchos:acercar";
    public static final String SPIKES_FARTHER_KEY = "pinchos:alejar";
    public static final String SPIKES_DAMAGE_KEY = "pinchos:danan-o-matan";
    /**
     * These equal the 1 and 2 that handleScenario sends under SPIKES_DAMAGE_KEY for the hurt and
     * kill buttons.
     */
    public static final int SPIKES_HURT_VALUE = 1;
    public static final int SPIKES_KILL_VALUE = 2;

    /**
     * The last configuration rendered. Scenario actions compare against it so
     * that reselecting the current value emits nothing.
     */
    private ArenaPackets.ConfigSync config;

    /**
     * A missing key reads as an empty string rather than null, so the equals checks never see null
     * and parseIntOr turns it into its fallback.
     */
    private static String configValue(final ArenaPackets.ConfigSync config, final String key) {
        return config.settings().getOrDefault(key, "");
    }

    /** Paints the whole arena HUD from one config snapshot. */
    public void renderHud(final HudDocument doc, final int width, final int height,
                          final ArenaPackets.ConfigSync config, final HudRenderer.Translator translator) {
        // The panel's position and size come from the ESCENARIO layout for this screen size, and
        // the screen font size is the layout's row count in pixels.
        final ArenaLayout2.Rect rect = ArenaLayout2.computeLayout(ArenaLayout2.Mode.ESCENARIO, width, height);
        doc.setProperty("screen", "font-size", ArenaLayout2.maxRows(rect) + "px");
        doc.setProperty("panel", "left", rect.getX() + "px");
        doc.setProperty("panel", "top", rect.getY() + "px");
        doc.setProperty("panel", "width", rect.getWidth() + "px");
        doc.setProperty("panel", "height", rect.getHeight() + "px");

        // Each tab label is translated and marked active when it is the current tab; exactly one
        // is active, because currentTab always holds one of these ids.
        for (final String tab : new String[]{ ENVIRONMENT_TAB, RULES_TAB, CLOSING_TAB }) {
            doc.setEscapedMarkup("tab_" + tab, translator.de(KEY_PREFIX + "pestana." + tab));
            doc.setClass("tab_" + tab, "active", currentTab.equals(tab));
        }
        // Exactly one of the three sections is visible and one accent class is set, all chosen
        // from currentTab.
        final boolean closing = currentTab.equals(CLOSING_TAB);
        doc.setClass("environment", "hidden", !currentTab.equals(ENVIRONMENT_TAB));
        doc.setClass("rules", "hidden", !currentTab.equals(RULES_TAB));
        doc.setClass("closing", "hidden", !closing);
        doc.setClass("panel", "acento_k", currentTab.equals(RULES_TAB));
        doc.setClass("panel", "acento_p", closing);
        doc.setClass("panel", "acento_h", currentTab.equals(ENVIRONMENT_TAB));
        // The key badge reads K on rules, P on closing and H otherwise, matching the acento_ class
        // set above.
        doc.setEscapedMarkup("key", currentTab.equals(RULES_TAB) ? "K" : closing ? "P" : "H");
        doc.setEscapedMarkup("title", translator.de(KEY_PREFIX + "titulo." + currentTab));
        doc.setEscapedMarkup("subtitle", translator.de(KEY_PREFIX + "sub." + currentTab));

        // The closing tab swaps the reset button for its own footer.
        doc.setClass("reset", "hidden", closing);
        doc.setClass("h_reset", "hidden", !closing);
        // "Apply" is shown only in the Rules tab.
        doc.setClass("apply", "hidden", !currentTab.equals(RULES_TAB));

        // Stored before the sub-renders, so handleScenario compares later clicks against exactly
        // what was painted.
        this.config = config;
        renderModes(doc, config, translator);
        // The pause button's confirmation state depends on whether a tap on spikes_pause has armed
        // the detector.
        renderSpikes(doc, config, translator, toggles.isArmedFor(PAUSE_SPIKES_OPTION));

        // Lights the weather and day-time choices whose id equals the stored value; a stored value
        // outside the id lists lights none.
        for (final String weather : ArenaConfig2.weatherIds) {
            doc.setClass("weather_" + weather, "on", weather.equals(configValue(config, WEATHER_KEY)));
        }
        for (final String dayTime : ArenaConfig2.timeOfDayIds) {
            doc.setClass("day_time_" + dayTime, "on", dayTime.equals(configValue(config, DAY_TIME_KEY)));
        }
        // Only an exact YES_VALUE lights the yes button, and any other value lights the no button,
        // so one of the two is always on.
        final boolean healOn = YES_VALUE.equals(configValue(config, HEAL_FX_KEY));
        doc.setClass("heal_fx_si", "on", healOn);
        doc.setClass("heal_fx_no", "on", !healOn);
        doc.setEscapedMarkup("weather", translator.de(KEY_PREFIX + "ambiente_frase"));
        doc.setEscapedMarkup("heal_fx", translator.de(KEY_PREFIX + "efecto_nota"));

        // While the wins reset is armed, its button shows the confirmation state.
        final boolean resetArmed = toggles.isArmedFor(RESET_WINS_OPTION);
        // The apply element carries the wins-reset label and switches to the confirmation text
        // while RESET_WINS_OPTION is armed.
        doc.setEscapedMarkup("apply", translator.de(resetArmed
                ? KEY_PREFIX + "reiniciar_victorias_seguro" : KEY_PREFIX + "reiniciar_victorias"));
        doc.setClass("apply", "armed", resetArmed);
        doc.setEscapedMarkup("reset", translator.de(KEY_PREFIX + "restaurar"));
        doc.setEscapedMarkup("h_reset", translator.de(KEY_PREFIX + "restaurar"));
    }

    private static void renderModes(final HudDocument doc, final ArenaPackets.ConfigSync config,
                                    final HudRenderer.Translator translator) {
        // The mode whose id matches the config is lit, and every other HazardType is cleared.
        final HazardType selected = HazardType.fromId(configValue(config, MODE_KEY));
        for (final HazardType m : HazardType.values()) {
            doc.setClass("mode_" + m.getId(), "on", m == selected);
        }
        // Floor effects are skipped here; every other effect is lit when its evento: key holds
        // YES_VALUE.
        for (final Effect effect : Effect.values()) {
            if (!effect.isFloor()) {
                doc.setClass("event_" + effect.getId(), "on",
                        YES_VALUE.equals(configValue(config, EVENT_PREFIX + effect.getId())));
            }
        }
        doc.setEscapedMarkup("countdown_frase", translator.de(KEY_PREFIX + "cuenta_frase"));
        // The countdown shows the raw stored value, empty if missing, next to the spec's minimum
        // and maximum.
        doc.setEscapedMarkup("countdown", configValue(config, ArenaConfig2.countdownSpec.label()));
        doc.setEscapedMarkup("countdown_min",
                Integer.toString(ArenaConfig2.countdownSpec.min()));
        doc.setEscapedMarkup("countdown_max",
                Integer.toString(ArenaConfig2.countdownSpec.max()));
    }

    private static void renderSpikes(final HudDocument doc, final ArenaPackets.ConfigSync config,
                                     final HudRenderer.Translator translator, final boolean pauseArmed) {
        // Only an explicit "no" counts as paused; a missing value reads as active.
        final boolean active = !"no".equals(configValue(config, SPIKES_ACTIVE_KEY));
        // The status class, the status text and the pill all follow the same active flag.
        doc.setClass("spikes_status", "on", active);
        doc.setEscapedMarkup("spikes_status_text",
                translator.de(KEY_PREFIX + (active ? "pinchos_avanzan" : "pinchos_quietos")));
        // The closing sentence is formatted with the close spec's initial value, not with a
        // configured one.
        doc.setEscapedMarkup("closing_frase",
                translator.de(KEY_PREFIX + "cierre_frase",
                        ArenaConfig2.closeSecondsSpec.initial()));
        doc.setEscapedMarkup("spikes_status_pill",
                translator.de(KEY_PREFIX + (active ? "en_marcha" : "pausados")));
        doc.setClass("spikes_status_pill", "en_marcha", active);
        doc.setClass("spikes_status_pill", "pausados", !active);
        // While armed, the pause button asks for confirmation.
        doc.setEscapedMarkup("spikes_pause",
                translator.de(KEY_PREFIX + (pauseArmed ? "pinchos_seguro"
                                : active ? "pinchos_pausar" : "pinchos_activar")));
        // The button gets the activar class while spikes are paused; while armed, its label is the
        // confirmation text instead of either active text.
        doc.setClass("spikes_pause", "activar", !active);
        doc.setClass("spikes_pause", "armed", pauseArmed);

        // A missing density shows ABSENT_VALUE, which spikeDensityLevel cannot parse, so the level
        // word falls back to the spec's initial value.
        final String density = config.settings()
                .getOrDefault(ArenaConfig2.densitySpec.label(), ABSENT_VALUE);
        doc.setEscapedMarkup("h_density", density);
        doc.setEscapedMarkup("spikes_amount",
                translator.de(KEY_PREFIX + "pinchos_" + spikeDensityLevel(density)));

        // Damage of 10 or more lights hurt and 0 or less lights kill. From 1 to 9 neither is lit
        // and the phrase shows the number: 5 gives both buttons off and the minutes phrase
        // formatted with 5.
        final int spikeDamage = parseIntOr(
                configValue(config, ArenaConfig2.spikeDamageSpec.label()),
                ArenaConfig2.spikeDamageSpec.initial());
        final boolean hurts = spikeDamage >= 10;
        doc.setClass("spikes_hurt", "on", hurts);
        doc.setClass("spikes_kill", "on", spikeDamage <= 0);
        doc.setEscapedMarkup("spikes_kill_frase",
                hurts ? translator.de(KEY_PREFIX + "pinchos_hieren")
                        : spikeDamage <= 0
                                ? translator.de(KEY_PREFIX + "pinchos_matan")
                                : translator.de(KEY_PREFIX + "pinchos_minutos", spikeDamage));
    }

    /** The spike density as an adjective: {@code pocos}, {@code medio} or {@code muchos}. */
    static String spikeDensityLevel(final String value) {
        // Unparseable text, the dash included, falls back to the spec's initial level. 30 or less
        // gives pocos and 70 or more gives muchos, so 31 to 69, such as 45, gives medio.
        final int level = parseIntOr(value, ArenaConfig2.densitySpec.initial());
        return level <= 30 ? "pocos" : level >= 70 ? "muchos" : "medio";
    }

    private static int parseIntOr(final String value, final int fallback) {
        try {
            // Whitespace is stripped first, so " 42 " parses as 42; text that is not an integer
            // yields the fallback.
            return Integer.parseInt(value.strip());
        } catch (final NumberFormatException e) {
            return fallback;
        }
    }

    public String getTab() {
        return currentTab;
    }

    /** Selects a tab; unknown names are ignored. */
    public void setTab(final String tab) {
        // Only the three known tab ids are accepted; anything else, null included, leaves the tab
        // unchanged.
        if (ENVIRONMENT_TAB.equals(tab) || RULES_TAB.equals(tab) || CLOSING_TAB.equals(tab)) {
            currentTab = tab;
        }
    }

    /** Forward steps from {@code from} to {@code to} over the cycling {@code options}. */
    static int stepsBetween(final List<String> options, final String from, final String to) {
        final int fromIndex = options.indexOf(from);
        final int toIndex = options.indexOf(to);
        // An unknown target yields 0 steps, which handleScenario treats as no change, and an
        // unknown current value yields 1.
        if (toIndex < 0) {
            return 0;
        }
        if (fromIndex < 0) {
            return 1;
        }
        // floorMod keeps the count within 0 to size - 1 across the wrap: with options [a, b, c],
        // going from c to a gives floorMod(0 - 2, 3) = 1, and reselecting the current value gives
        // 0.
        return Math.floorMod(toIndex - fromIndex, options.size());
    }

    /**
     * Translates one scenario panel action into status updates for
     * {@code sink}, or switches the tab. A selection that repeats the current
     * value emits nothing. Radios send their forward step count, toggles
     * {@code 1} and the countdown buttons their delta.
     */
    public void handleScenario(final String action, final Consumer<ArenaPackets.StatusUpdate> sink) {
        // Before the first renderHud, the comparisons run against an empty Y-side config, in which
        // every key reads as unset.
        final ArenaPackets.ConfigSync current = config == null
                ? new ArenaPackets.ConfigSync(ArenaPackets.Side.Y, java.util.Map.of(), false) : config;
        // Prefixed actions are tested before the exact-name switch, so scenario_weather with a
        // colon picks a value, while bare scenario_weather steps forward once.
        if (action.startsWith("scenario_weather:")) {
            final String selected = action.substring("scenario_weather:".length());
            final int steps = stepsBetween(ArenaConfig2.weatherIds,
                    configValue(current, WEATHER_KEY), selected);
            // Weather and day-time send the number of forward steps to the target, and a repeat of
            // the current value gives 0 and sends nothing.
            if (steps > 0) {
                emit(sink, WEATHER_KEY, steps);
            }
        } else if (action.startsWith("scenario_day_time:")) {
            final String selected = action.substring("scenario_day_time:".length());
            final int steps = stepsBetween(ArenaConfig2.timeOfDayIds,
                    configValue(current, DAY_TIME_KEY), selected);
            if (steps > 0) {
                emit(sink, DAY_TIME_KEY, steps);
            }
        } else if (action.startsWith("scenario_mode:")) {
            final HazardType selected = HazardType.fromId(
                    action.substring("scenario_mode:".length()));
            // The mode is sent as its 1-based ordinal rather than as a step count, and only when
            // its id differs from the stored mode.
            if (!selected.getId().equals(configValue(current, MODE_KEY))) {
                emit(sink, MODE_KEY, selected.ordinal() + 1);
            }
        } else if (action.startsWith("scenario_event:")) {
            final Effect effect = Effect.fromId(
                    action.substring("scenario_event:".length()));
            // Events are independent toggles: every click emits.
            if (effect != null) {
                // This is the same evento: key that renderModes reads; when Effect.fromId returns
                // null, nothing is sent.
                emit(sink, EVENT_PREFIX + effect.getId(), 1);
            }
        } else if (action.startsWith("scenario_heal_fx:")) {
            // The desired state rides in the action; reasserting the active
            // choice emits nothing.
            final boolean desired = action.endsWith(":" + YES_VALUE);
            // Only a flip is sent: choosing the si action while si is stored sends nothing, while
            // choosing any other suffix then sends one toggle.
            if (desired != YES_VALUE.equals(configValue(current, HEAL_FX_KEY))) {
                emit(sink, HEAL_FX_KEY, 1);
            }
        } else {
            switch (action) {
                case "scenario_weather" -> emit(sink, WEATHER_KEY, 1);
                case "scenario_day_time" -> emit(sink, DAY_TIME_KEY, 1);
                // The countdown buttons send a delta of -1 or +1 under the countdown spec's label.
                case "scenario_count_down" -> emit(sink, ArenaConfig2.countdownSpec.label(), -1);
                case "scenario_count_up" -> emit(sink, ArenaConfig2.countdownSpec.label(), 1);
                case "scenario_heal_fx" -> emit(sink, HEAL_FX_KEY, 1);
                // Reset sends the value 0 under the restablecer key.
                case "scenario_reset" -> emit(sink, "restablecer", 0);
                // Tab actions change only local state, and the new tab appears on the next
                // renderHud.
                case "tab:ambiente" -> currentTab = ENVIRONMENT_TAB;
                case "tab:reglas" -> currentTab = RULES_TAB;
                case "tab:cierre" -> currentTab = CLOSING_TAB;
                case "spikes_pause" -> {
                    // The tap is recorded so the next render can show the confirmation label, and
                    // the pause update goes out on every tap.
                    toggles.isDoubleTap(PAUSE_SPIKES_OPTION);
                    emit(sink, SPIKES_PAUSE_KEY, 1);
                }
                case "spikes_closer" ->
                        emit(sink, SPIKES_CLOSER_KEY, 1);
                case "spikes_farther" ->
                        emit(sink, SPIKES_FARTHER_KEY, 1);
                // Both spike buttons read the stored damage with the same fallback as
                // renderSpikes, so a choice that is already lit sends nothing.
                case "spikes_hurt", "spikes_kill" -> {
                    final int spikeDamage = parseIntOr(
                            configValue(current, ArenaConfig2.spikeDamageSpec.label()),
                            ArenaConfig2.spikeDamageSpec.initial());
                    final boolean selectingKill = action.equals("spikes_kill");
                    // Kill (2) is sent only while damage is above 0, and hurt (1) only while it is
                    // below 10; with damage 5, either button sends.
                    if (selectingKill ? spikeDamage > 0 : spikeDamage < 10) {
                        emit(sink, SPIKES_DAMAGE_KEY, selectingKill ? 2 : 1);
                    }
                }
                case "scenario_reset_wins" -> {
                    // The first tap only arms the toggle; the second one resets.
                    if (toggles.isDoubleTap(RESET_WINS_OPTION)) {
                        emit(sink, RESET_WINS_OPTION, 0);
                    }
                }
                default -> {
                    // Any other action goes to the settings panel's parser; a null result means it
                    // is not a setting, and it is dropped.
                    final ArenaPackets.StatusUpdate update = HudSettingsPanel.parseSettingAction(action);
                    if (update != null) {
                        sink.accept(update);
                    }
                }
            }
        }
    }

    /**
     * Copies the static settings present in {@code overrides} onto
     * {@code base}; all other settings and the mode and flag of {@code base}
     * are kept.
     */
    public static ArenaPackets.ConfigSync mergeConfigs(final ArenaPackets.ConfigSync base,
                                                       final ArenaPackets.ConfigSync overrides) {
        // Starts from a copy of base, so base's key order and its other values survive; override
        // keys that are not static settings are ignored.
        final java.util.Map<String, String> map = new java.util.LinkedHashMap<>(base.settings());
        for (final Range range : HudSettingsPanel.allSettings()) {
            final String value = overrides.settings().get(range.label());
            if (value != null) { map.put(range.label(), value); }
        }
        // The mode and the enabled flag always come from base.
        return new ArenaPackets.ConfigSync(base.mode(), map, base.enabled());
    }

    /**
     * The side a panel value belongs to: {@link ArenaPackets.Side#H} for the
     * static settings, {@link ArenaPackets.Side#Y} for everything else.
     */
    public static ArenaPackets.Side originOf(final String key) {
        // Scans the static settings in turn; the first label equal to key makes it H.
        for (final Range range : HudSettingsPanel.allSettings()) {
            if (range.label().equals(key)) { return ArenaPackets.Side.H; }
        }
        return ArenaPackets.Side.Y;
    }

    /**
     * A copy of {@code config} in which every static setting it lacks shows
     * the em dash.
     */
    private static ArenaPackets.ConfigSync withDefaults(final ArenaPackets.ConfigSync config) {
        final java.util.Map<String, String> map = new java.util.LinkedHashMap<>(config.settings());
        for (final Range range : HudSettingsPanel.allSettings()) {
            map.putIfAbsent(range.label(), ABSENT_VALUE);
        }
        return new ArenaPackets.ConfigSync(config.mode(), map, config.enabled());
    }

    private static void emit(final Consumer<ArenaPackets.StatusUpdate> sink,
                             final String key, final int value) {
        // Every update built here carries Side.Y, while updates from the settings parser are
        // passed on as that parser returns them.
        sink.accept(new ArenaPackets.StatusUpdate(ArenaPackets.Side.Y, key, value));
    }

}
