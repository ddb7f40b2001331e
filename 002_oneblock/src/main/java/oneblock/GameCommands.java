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
        for (GlobalAction action : ActionRegistry.getAll()) {
            // El rayo de oneblock es el de PunishmentHandler (con deuda si el jugador no esta).
            if (action instanceof LightningAction) {
                continue;
            }
            commands.add(new CommandEntry(action.getKey(), action.getTarget(), action::resolve, action::handle));
            // Con «totems» encendida, el parche de las pilas de totems se aplica como en
            // HookRegistry.registerNamed.
            if (action.getKey().equals("totems") && config.actionIds().contains("totems")) {
                TotemStackPatch.patchTotemStack();
            }
        }
        return commands;
    }
}
