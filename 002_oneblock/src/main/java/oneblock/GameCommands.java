/*
 * Wraps every action in ActionRegistry except the lightning one as a CommandEntry whose resolve
 * and handle steps are the action's own methods, and answers through isGlobal which keys were
 * wrapped this way.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

/**
 * Las acciones del catalogo global ({@link ActionRegistry}) como entradas del mod, para que
 * acciones.json las encienda por su id como a las demas familias.
 */
final class GameCommands {
    private GameCommands() {}

    static List<CommandEntry> buildCommands(ActionConfig config) {
        List<CommandEntry> commands = new ArrayList<>();
        // The returned list keeps the order in which ActionRegistry.getAll() yields the actions.
        for (GlobalAction action : ActionRegistry.getAll()) {
            // El rayo de oneblock es el de PunishmentHandler (con deuda si el jugador no esta).
            if (action instanceof LightningAction) {
                continue;
            }
            commands.add(new CommandEntry(action.getKey(), action.getTarget(), action::resolve, action::handle));
        }
        return commands;
    }

    /** Las que buildCommands envuelve: el mod las registra como son, con su prioridad y su fin. */
    static boolean isGlobal(String key) {
        // Excludes LightningAction.ID to match the skip in buildCommands; any other key counts
        // only if a registered action has exactly that key.
        return !key.equals(LightningAction.ID) && ActionRegistry.getAll().stream().anyMatch(a -> a.getKey().equals(key));
    }
}
