package app.arena;

/**
 * Reparte los mensajes del arena que llegan al cliente entre los paneles y el hud.
 */
public final class MessageRouter {

    private MessageRouter() {
    }

    /** El ultimo estado listo recibido; de el sale el texto de la pista de la ronda. */
    private static ArenaPackets.ReadyState current;

    /**
     * Messages of any other type are ignored.
     */
    public static void route(Object arenaMessage) {
        if (arenaMessage instanceof ArenaPackets.ReadyState readyState) {
            // Only the latest ready state is kept. Before the first one arrives, currentText
            // returns null.
            current = readyState;
        } else if (arenaMessage instanceof ArenaPackets.PlayerList2 players) {
            HudTextPanelLauncher.open(players.players());
        } else if (arenaMessage instanceof ArenaPackets.ConfigSync config) {
            // Y always opens the rules panel. Any other mode updates that panel if it is open,
            // and otherwise opens the arena panel.
            if (config.mode() == ArenaPackets.Side.Y) {
                RulesPanelLauncher.open(config);
            } else if (!RulesPanelLauncher.updateIfOpen(config)) {
                // Si el panel de reglas no estaba abierto para actualizarse, se abre el del arena.
                ArenaPanelLauncher.open(config);
            }
        } else if (arenaMessage instanceof ArenaPackets.ResultPayload payload) {
            ArenaHud3.setHudConfig(payload);
        } else if (arenaMessage instanceof ArenaPackets.HudState info) {
            ArenaHud3.setRoundInfo(info);
        }
    }

    static void reset() {
        current = null;
    }

    /** El texto de la ronda segun el ultimo estado listo, o null si aun no llego ninguno. */
    static String currentText() {
        return current == null ? null : HudKeys.toMessageKey(current.playerName());
    }
}
