/*
 * Turns client panel and menu requests into changes on the shared ArenaManager, and returns
 * localized server text as the reply, or null when there is nothing to say. Round actions go
 * through arena.round, floor toggles through floorShape, per-player commands through corpses, and
 * config edits through ArenaConfig2. Most config edits then call saveSettings and broadcastPhase.
 * The resetPending flag links formatFor and getKind: an action that is not yet advanced sets it,
 * and the next getKind call reads it and clears it. Panel contents come from the ArenaConfig2
 * bindings, and side Y also gets atmosphere, zone and spike entries.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

import app.arena.ArenaConfig2.SettingBinding;
import app.arena.ArenaFight.Phase;
import app.arena.ArenaPackets.ConfigSync;
import app.arena.ArenaPackets.MapInfo;
import app.arena.ArenaPackets.ReadyState;
import app.arena.ArenaPackets.Side;
import app.arena.ArenaPackets.StatusUpdate;
import app.arena.ArenaPackets.ZoneAction;
import app.arena.ArenaTools.PlayerRow;

final class ArenaActionHandler implements ArenaDisplay {

    private final ArenaManager arena;

    ArenaActionHandler(ArenaManager arena) {
        this.arena = arena;
    }

    /**
     * Set only when a round action comes back not advanced; getKind reads it once and clears it,
     * so the phase info reflects it for a single report.
     */
    private boolean resetPending;

    @Override
    public ReadyState getKind() {
        // The flag is copied and cleared before phaseInfo is called, so a second getKind call
        // reports false.
        boolean otherTime = resetPending;
        resetPending = false;
        return arena.phaseInfo(otherTime);
    }

    @Override
    public Component formatFor(ServerPlayer player) {
        // The round decides the outcome from the player's m_20149_ value and the current game
        // time; the result carries the action, an advanced flag and an optional rejection.
        ArenaRound.ActionResult result =
            arena.round.handleAction(player.m_20149_(), arena.level.m_46467_());
        // The key is the lowercased enum name, so each Action constant needs a matching "r."
        // entry; this text is nested as the argument of the later messages.
        MutableComponent done =
            Messages2.serverText(arena.server, "panetonlive_arena.r." + result.action().name().toLowerCase(Locale.ROOT));
        // NINGUNA skips the confirm and rejection checks and returns its own text.
        if (result.action() == ArenaFight.Action.NINGUNA) {
            return done;
        }
        // A non-advanced result asks the player to repeat the action; the rejection check below
        // runs only for advanced results.
        if (!result.advanced()) {
            resetPending = true;
            return Messages2.serverText(arena.server, "panetonlive_arena.r.otra_vez", done);
        }
        if (result.rejection() != null) {
            return Messages2.serverText(arena.server, "panetonlive_arena.rechazo." + result.rejection().reason());
        }
        // REINICIAR also moves the player back to the stage's return pose before the success text.
        if (result.action() == ArenaFight.Action.REINICIAR) {
            SpawnSafety.teleportPlayerTo(player, arena.level, arena.stage, arena.stage.returnPose());
        }
        return Messages2.serverText(arena.server, "panetonlive_arena.r.hecho", done);
    }

    /**
     * Shared across calls and keyed by the verb, so a toggle happens only once isDoubleTap returns
     * true for the current direction.
     */
    private final DoubleTapDetector cooldown = new DoubleTapDetector();

    @Override
    public Component formatSummary(ZoneAction action) {
        // All zone actions, including the read-only ones, are refused outside the PELEA phase.
        if (!arena.round.getState().isInPhase(Phase.PELEA)) {
            return translate("panetonlive_arena.pinchos.solo_en_pelea");
        }
        switch (action) {
            case PINCHOS: {
                // The direction comes from the current floor state: an active floor gives
                // "pausar", an inactive one "activar".
                boolean activate = !arena.floorShape.isActive();
                String verb = activate ? "activar" : "pausar";
                if (!cooldown.isDoubleTap(verb)) {
                    return translate("panetonlive_arena.pinchos.otra_vez_" + verb);
                }
                if (activate) {
                    arena.floorShape.activate();
                } else {
                    arena.floorShape.deactivate();
                }
                // Broadcast after the toggle so clients receive the new floor state.
                arena.round.broadcastPhase();
                return translate(activate
                    ? "panetonlive_arena.pinchos.activados"
                    : "panetonlive_arena.pinchos.pausados");
            }
            // ACERCAR and ALEJAR only report, based on whether melee damage or melee speed is
            // above zero; they change nothing here.
            case ACERCAR:
                return translate(arena.events.getMeleeDamage() > 0
                    ? "panetonlive_arena.manchas.adelantada" : "panetonlive_arena.manchas.nada_que_adelantar");
            case ALEJAR:
                return translate(arena.events.getMeleeSpeed() > 0
                    ? "panetonlive_arena.manchas.retrocedida" : "panetonlive_arena.manchas.nada_que_retroceder");
            default:
                return Component.m_237119_();
        }
    }

    private Component translate(String key) {
        return Messages2.serverText(arena.server, key);
    }

    @Override
    public List<PlayerRow> getRewards() {
        return arena.corpses.buildRoster();
    }

    @Override
    public Component formatWith(ServerPlayer player, MapInfo info) {
        // An empty author means no target; quitar-escudo and sacar then do nothing but still fall
        // through to the success message.
        ViewerId target = info.author().isEmpty()
            ? null : new ViewerId(info.author(), info.description());
        try {
            switch (info.name()) {
                case "quitar-escudo":
                    if (target != null) {
                        arena.corpses.isDado(target.key());
                    }
                    break;
                case "sacar":
                    if (target != null) {
                        arena.corpses.removePlayer(target.key());
                    }
                    break;
                case "prueba-todos":
                    // Each bulk command returns its own message, with the value returned by the
                    // corpses call as the argument.
                    return Messages2.serverText(arena.server, "panetonlive_arena.comando.prueba_aleatoria",
                        arena.corpses.applyForms());
                case "warden-todos":
                    return Messages2.serverText(arena.server, "panetonlive_arena.comando.warden_todos",
                        arena.corpses.grantWardenForms());
                case "reyes-warden-todos":
                    return Messages2.serverText(arena.server, "panetonlive_arena.comando.reyes_warden_todos",
                        arena.corpses.wardenAllOutside());
                default:
                    // Any other name is looked up as an ArenaAction id; an unknown id or a missing
                    // target gives the failure text.
                    ArenaAction form = ArenaAction.fromId(info.name());
                    if (form == null || target == null) {
                        return Messages2.serverText(arena.server, "panetonlive_arena.t.no_se_pudo");
                    }
                    arena.corpses.giveAction(form, target, info.size());
                    break;
            }
        } catch (PlacardException denied) {
            return Messages2.serverText(arena.server, "panetonlive_arena.rechazo." + denied.getCode());
        }
        // Success text nests the localized name of the action taken from info.name().
        return Messages2.serverText(arena.server, "panetonlive_arena.t.hecho",
            Messages2.serverText(arena.server, "panetonlive_arena.accion." + info.name()));
    }

    private static List<SettingBinding> ruleList(Side side) {
        return side == Side.Y ? ArenaConfig2.countdownBindings : ArenaConfig2.settingBindings;
    }

    /**
     * The Y side gets a new combined list, countdown bindings first. Other sides get the shared
     * list itself, so callers must not modify it.
     */
    static List<SettingBinding> allRules(Side side) {
        if (side != Side.Y) {
            return ruleList(side);
        }
        List<SettingBinding> all = new ArrayList<>(ArenaConfig2.countdownBindings);
        all.addAll(ArenaConfig2.settingBindings);
        return all;
    }

    /**
     * Linear search that returns the first label match or null; for side Y the countdown bindings
     * come first, so a label found in both lists resolves to the countdown binding.
     */
    private static SettingBinding findRule(Side side, String label) {
        for (SettingBinding rule : allRules(side)) {
            if (rule.setting().label().equals(label)) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public ConfigSync getPanel(Side side) {
        // LinkedHashMap keeps insertion order, so entries reach the panel as written: Y atmosphere
        // first, then rules, then the action entries.
        Map<String, String> values = new LinkedHashMap<>();
        if (side == Side.Y) {
            values.put("clima", arena.config.getWeather());
            values.put("hora", arena.config.getTimeOfDay());
            values.put("efectoDeCuracion", arena.config.isEnabled() ? "si" : "no");
            values.put("modoDePelea", arena.config.getPreset().getId());
            // Only effects that are not floor effects get an "evento:" toggle, shown as si or no.
            for (Effect zone : Effect.values()) {
                if (!zone.isFloor()) {
                    values.put("evento:" + zone.getId(), arena.config.isZoneEnabled(zone) ? "si" : "no");
                }
            }
            values.put("pinchosActivos", arena.floorShape.isActive() ? "si" : "no");
        }
        for (SettingBinding rule : allRules(side)) {
            values.put(rule.setting().label(), Integer.toString(rule.reader().applyAsInt(arena.config)));
        }
        // Action entries carry empty values; reiniciar-victorias is offered on side Y only.
        values.put("accion:restablecer", "");
        if (side == Side.Y) {
            values.put("accion:reiniciar-victorias", "");
        }
        return new ConfigSync(side, values, false);
    }

    @Override
    public Component formatResult(StatusUpdate update) {
        Side side = update.side();
        ArenaConfig2 cfg = arena.config;
        // Sign of the value: -1, 0 or 1, used only by the numeric rule branch.
        int dir = Integer.signum(update.value());
        switch (update.label()) {
            // The pinchos labels reuse formatSummary and return its text, with no save here.
            case "pinchos:pausa":
                return formatSummary(ZoneAction.PINCHOS);
            case "pinchos:acercar":
                return formatSummary(ZoneAction.ACERCAR);
            case "pinchos:alejar":
                return formatSummary(ZoneAction.ALEJAR);
            default:
                break;
        }

        // Zone toggles flip and save but do not broadcast; an unknown id is ignored.
        if (update.label().startsWith("evento:")) {
            Effect zone = Effect.fromId(update.label().substring("evento:".length()));
            if (zone == null) {
                return null;
            }
            cfg.setZoneEnabled(zone, !cfg.isZoneEnabled(zone));
            arena.saveSettings();
            return null;
        }

        switch (update.label()) {
            case "modoDePelea": {
                if (arena.round.getState().isInPhase(Phase.PELEA)) {
                    return translate("panetonlive_arena.modo.solo_antes_de_la_pelea");
                }
                HazardType[] modes = HazardType.values();
                // The value is 1-based: value 1 picks HazardType.values()[0], and 0 or anything
                // past the end is ignored.
                int choice = update.value() - 1;
                if (choice < 0 || choice >= modes.length) {
                    return null;
                }
                cfg.setPreset(modes[choice]);
                break;
            }

            case "pinchos:danan-o-matan":
                // Value 1 sets spike damage to 10, value 2 sets it to 0; other values change
                // nothing.
                if (update.value() == 1) {
                    cfg.setSpikeDamage(10);
                } else if (update.value() == 2) {
                    cfg.setSpikeDamage(0);
                } else {
                    return null;
                }
                break;

            case "clima":
                // clampSteps gives two cycles for value 2 and one otherwise; the new setting is
                // then applied to the level.
                for (int step = 0; step < clampSteps(update.value()); step++) {
                    cfg.cycleWeather();
                }
                WorldSetup.setWeather(arena.level, cfg.getWeather());
                break;

            case "hora":
                for (int step = 0; step < clampSteps(update.value()); step++) {
                    cfg.cycleTimeOfDay();
                }
                WorldSetup.setTime(arena.level, cfg.getTimeOfDay());
                break;

            case "efectoDeCuracion":
                cfg.setEnabled(!cfg.isEnabled());
                break;

            // On side Y the atmosphere is reset and weather and time are pushed to the level
            // again; other sides reset the general settings.
            case "restablecer":
                if (side == Side.Y) {
                    cfg.resetAtmosphere();
                    WorldSetup.setWeather(arena.level, cfg.getWeather());
                    WorldSetup.setTime(arena.level, cfg.getTimeOfDay());
                } else {
                    cfg.resetSettings();
                }
                break;

            // Returns its own message, so it skips the save and broadcast at the end; other sides
            // get null.
            case "reiniciar-victorias":
                if (side == Side.Y) {
                    arena.records.clearStandings();
                    return Messages2.serverText(arena.server, "panetonlive_arena.panel.victorias_reiniciadas");
                }
                return null;

            default:
                // An unknown label or a zero value changes nothing. Otherwise the setting takes
                // one step from its current value, for example value -3 gives dir -1, which steps
                // down.
                SettingBinding rule = findRule(side, update.label());
                if (rule == null || dir == 0) {
                    return null;
                }
                rule.writer().accept(cfg, rule.setting().stepFrom(rule.reader().applyAsInt(cfg), dir));
                break;
        }
        // Every branch that breaks ends here: settings are saved, the phase is broadcast, and null
        // means no reply text.
        arena.saveSettings();
        arena.round.broadcastPhase();
        return null;
    }

    /**
     * Only exactly 2 gives 2; 0, negatives and 3 or more all give a single step.
     */
    static int clampSteps(int value) {
        return value == 2 ? 2 : 1;
    }
}
