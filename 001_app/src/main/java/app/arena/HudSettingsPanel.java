/*
 * Fills the settings panel of a HudDocument from a ConfigSync and turns panel button actions back
 * into StatusUpdate steps. Two maps point at the same Range specs: plain names serve as document
 * element ids when rendering, and "danger_" names are the prefixes parsed from actions. The panel
 * is placed from the PELIGRO layout and marked locked while the synced config is enabled.
 */
package app.arena;

import java.util.Collection;
import java.util.Map;

public final class HudSettingsPanel {
    private static final String TRANSLATION_PREFIX = "sampleshow_arena.hud.h.";
    /**
     * Each key is both a document element id and, with "_label", the id of its caption. The spec's
     * label() looks up the current value in the synced settings. Map.of has no fixed iteration
     * order, but each key writes only its own elements.
     */
    private static final Map<String, Range> SETTINGS_BY_NAME = Map.of(
            "pinchos", ArenaConfig2.spikeDamageSpec,
            "shrink", ArenaConfig2.closeSecondsSpec,
            "density", ArenaConfig2.densitySpec,
            "change_min", ArenaConfig2.minChangeSpec,
            "change_max", ArenaConfig2.maxChangeSpec,
            "blocks", ArenaConfig2.closeBlocksSpec,
            "min_radius", ArenaConfig2.minRadiusSpec
    );
    /**
     * Same specs as above under action prefixes, so "danger_density_up" reaches densitySpec.
     */
    private static final Map<String, Range> DANGER_SETTINGS_BY_NAME = Map.of(
            "danger_pinchos", ArenaConfig2.spikeDamageSpec,
            "danger_shrink", ArenaConfig2.closeSecondsSpec,
            "danger_density", ArenaConfig2.densitySpec,
            "danger_min", ArenaConfig2.minChangeSpec,
            "danger_max", ArenaConfig2.maxChangeSpec,
            "danger_blocks", ArenaConfig2.closeBlocksSpec,
            "danger_radius", ArenaConfig2.minRadiusSpec
    );

    private HudSettingsPanel() {
    }

    public static Collection<Range> allSettings() {
        return SETTINGS_BY_NAME.values();
    }

    public static void renderSettingsPanel(HudDocument document, int viewWidth, int viewHeight, ArenaPackets.ConfigSync danger, HudRenderer.Translator translator) {
        ArenaLayout2.Rect rect = ArenaLayout2.computeLayout(ArenaLayout2.Mode.PELIGRO, viewWidth, viewHeight);
        // While enabled, the panel gets the "locked" class and the locked badge and pending texts;
        // otherwise it shows the ready texts.
        boolean locked = danger.enabled();
        document.setProperty("screen", "font-size", ArenaLayout2.minColumns(rect) + "px");
        document.setProperty("panel", "left", rect.getX() + "px");
        document.setProperty("panel", "top", rect.getY() + "px");
        document.setProperty("panel", "width", rect.getWidth() + "px");
        document.setProperty("panel", "height", rect.getHeight() + "px");
        document.setClass("panel", "locked", locked);

        for (String key : new String[]{"title", "subtitle", "section", "contact", "totem"}) {
            document.setEscapedMarkup(key, translator.de(TRANSLATION_PREFIX + key));
        }

        for (String settingName : SETTINGS_BY_NAME.keySet()) {
            document.setEscapedMarkup(settingName + "_label", translator.de(TRANSLATION_PREFIX + settingName));
            // A setting missing from the synced map is shown as "".
            document.setEscapedMarkup(settingName, danger.settings().getOrDefault(SETTINGS_BY_NAME.get(settingName).label(), ""));
        }

        // Range hints pass min and max as arguments for some settings; change_min, change_max and
        // min_radius receive no arguments.
        document.setEscapedMarkup("pinchos_range", translator.de("sampleshow_arena.hud.h.pinchos_range", ArenaConfig2.spikeDamageSpec.min(), ArenaConfig2.spikeDamageSpec.max()));
        document.setEscapedMarkup("shrink_range", translator.de("sampleshow_arena.hud.h.shrink_range", ArenaConfig2.closeSecondsSpec.min(), ArenaConfig2.closeSecondsSpec.max()));
        document.setEscapedMarkup("density_range", translator.de("sampleshow_arena.hud.h.density_range", ArenaConfig2.densitySpec.min(), ArenaConfig2.densitySpec.max()));
        document.setEscapedMarkup("change_min_range", translator.de("sampleshow_arena.hud.h.change_min_range"));
        document.setEscapedMarkup("change_max_range", translator.de("sampleshow_arena.hud.h.change_max_range"));
        document.setEscapedMarkup("blocks_range", translator.de("sampleshow_arena.hud.h.blocks_range", ArenaConfig2.closeBlocksSpec.min(), ArenaConfig2.closeBlocksSpec.max()));
        document.setEscapedMarkup("min_radius_range", translator.de("sampleshow_arena.hud.h.min_radius_range"));
        // The reset text is given the initial values of four specs.
        document.setEscapedMarkup("reset", translator.de("sampleshow_arena.hud.h.reset", ArenaConfig2.closeSecondsSpec.initial(), ArenaConfig2.densitySpec.initial(), ArenaConfig2.minChangeSpec.initial(), ArenaConfig2.maxChangeSpec.initial()));
        document.setEscapedMarkup("mode_badge", translator.de(locked ? "sampleshow_arena.hud.h.locked_badge" : "sampleshow_arena.hud.h.ready_badge"));
        document.setEscapedMarkup("pending", translator.de(locked ? "sampleshow_arena.hud.h.pending" : "sampleshow_arena.hud.h.ready"));
    }

    public static ArenaPackets.StatusUpdate parseSettingAction(String action) {
        // Checked before splitting, because "danger_reset" would split into "danger", which no map
        // entry matches.
        if (action.equals("danger_reset")) {
            return new ArenaPackets.StatusUpdate(ArenaPackets.Side.H, "restablecer", 0);
        }

        // The split uses the last underscore because setting names contain underscores:
        // "danger_min_up" gives "danger_min" and "up", which becomes minChangeSpec's label with
        // +1. "danger_min" splits into "danger" and "min" and yields null, as does any action
        // without an underscore or with another direction.
        int separator = action.lastIndexOf('_');

        if (separator < 0) {
            return null;
        }

        Range range = DANGER_SETTINGS_BY_NAME.get(action.substring(0, separator));
        String direction = action.substring(separator + 1);
        return range != null && (direction.equals("up") || direction.equals("down")) ? new ArenaPackets.StatusUpdate(ArenaPackets.Side.H, range.label(), direction.equals("up") ? 1 : -1) : null;
    }
}
