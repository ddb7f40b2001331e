/*
 * Hands command parsing and summon detection to the arena's validator. Its PlacardException is
 * rethrown as this mod's SettingKeyException with the same code and message, so callers here catch
 * one type.
 */
package oneblock;

import com.google.gson.JsonElement;

import java.util.List;

import app.arena.PlacardException;

/** Lee y revisa la lista de comandos de una entrega (la misma regla que la arena). */
final class CommandValidator {
    private CommandValidator() {}

    static List<String> parseCommands(JsonElement payload, int repeat) {
        try {
            return app.arena.CommandValidator.parseCommands(payload, repeat);
        } catch (PlacardException e) {
            throw new SettingKeyException(e.getCode(), e.getMessage());
        }
    }

    static boolean containsSummon(List<String> commands) {
        return app.arena.CommandValidator.containsSummon(commands);
    }
}
