package app.arena;

/**
 * Reparte los mensajes del arena que llegan al cliente entre los paneles y el hud.
 */
public final class MessageRouter {

    private MessageRouter() {
    }

    /** El ultimo estado listo recibido; de el sale el texto de la pista de la ronda. */
    private static ArenaMessages.ReadyState current;

    /**
     * Messages of any other type are ignored.
     */
    public static void route(Object arenaMessage) {
        if (arenaMessage instanceof ArenaMessages.ReadyState readyState) {
            // Only the latest ready state is kept. Before the first one arrives, currentText
            // returns null.
            current = readyState;
        } else if (arenaMessage instanceof ArenaMessages.PlayerList2 players) {
            HudTextPanelLauncher.open(players.getPlayers());
        } else if (arenaMessage instanceof ArenaMessages.ConfigSync config) {
            // ON always opens the rules panel. Any other mode updates that panel if it is open,
            // and otherwise opens the arena panel.
            if (config.getMode() == ArenaMessages.Side.ON) {
                RulesPanelLauncher.open(config);
            } else if (!RulesPanelLauncher.updateIfOpen(config)) {
                // Si el panel de reglas no estaba abierto para actualizarse, se abre el del arena.
                ArenaPanelLauncher.open(config);
            }
        } else if (arenaMessage instanceof ArenaMessages.ResultPayload payload) {
            ArenaHud3.setHudConfig(payload);
        } else if (arenaMessage instanceof ArenaMessages.HudState info) {
            ArenaHud3.setRoundInfo(info);
        }
    }

    /** El texto de la ronda segun el ultimo estado listo, o null si aun no llego ninguno. */
    static String currentText() {
        return current == null ? null : HudKeys.toMessageKey(current.getPlayerName());
    }
}
