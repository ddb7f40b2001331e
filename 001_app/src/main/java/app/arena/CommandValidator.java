/*
 * Checks and normalises the "comandos" array of a JSON request and rejects bad input with a
 * PlacardException carrying a code and a Spanish message. Each command is trimmed and loses one
 * leading slash. Every command name it invokes, including names after each "run", is checked
 * against AppConstants.RESERVED_COMMANDS. The list size multiplied by the repeat count must stay
 * within 1000. extractCommands also backs containsSummon.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CommandValidator {

    static final String SUMMON_WORD = "summon";

    private CommandValidator() {
    }

    public static List<String> parseCommands(JsonElement root, int repeat) {
        // A null root, a non-object root, or a missing key all end in the same
        // "comandos-invalidos" error.
        JsonElement field = root != null && root.isJsonObject() ? root.getAsJsonObject().get("comandos") : null;
        if (field == null || !field.isJsonArray()) {
            throw new PlacardException("comandos-invalidos", "No trae la lista de comandos");
        }
        JsonArray raw = field.getAsJsonArray();
        // Accepts 1 to 10 commands; an empty array fails the same way as 11 items.
        if (raw.isEmpty() || raw.size() > 10) {
            throw new PlacardException(
                    "comandos-invalidos",
                    "Trae " + raw.size() + " comandos; van de 1 a 10"
            );
        }

        List<String> commands = new ArrayList<>();
        for (int index = 0; index < raw.size(); index++) {
            JsonElement item = raw.get(index);
            if (!item.isJsonPrimitive() || !item.getAsJsonPrimitive().isString()) {
                throw new PlacardException("comandos-invalidos", "El comando " + (index + 1) + " no es texto");
            }
            String command = item.getAsString().trim();
            // Only one leading slash is removed, and the text is trimmed again so "/ say hi"
            // becomes "say hi".
            String noSlash = command.startsWith("/") ? command.substring(1) : command;
            noSlash = noSlash.trim();
            // The length limit is checked on the trimmed text before the slash is removed.
            if (noSlash.isEmpty() || command.length() > 256) {
                throw new PlacardException("comandos-invalidos", "El comando " + (index + 1) + " esta vacio o pasa de 256 letras");
            }
            for (String name : extractCommands(noSlash)) {
                if (AppConstants.RESERVED_COMMANDS.contains(name)) {
                    throw new PlacardException("comando-negado", "El comando " + (index + 1) + " usa " + name);
                }
            }
            commands.add(noSlash);
        }

        // repeat below 1 counts as 1, and the long cast keeps the product from overflowing.
        // Example: 10 commands with repeat 100 is 1000 and passes, while repeat 101 gives 1010 and
        // fails.
        if (commands.size() * (long) Math.max(1, repeat) > 1000L) {
            throw new PlacardException(
                    "demasiados-comandos",
                    commands.size() + " comandos por " + repeat + " veces pasan de 1000"
            );
        }
        return commands;
    }

    public static boolean containsSummon(List<String> commands) {
        for (String command : commands) {
            // Uses the same name extraction as the reserved check, so "execute run summon ..." is
            // found as well as a leading "summon".
            if (extractCommands(command).contains(SUMMON_WORD)) {
                return true;
            }
        }
        return false;
    }

    // The first word plus every word that follows a "run", without slash or "minecraft:" prefix.
    static List<String> extractCommands(String normalizedCommand) {
        String correct = normalizedCommand.toLowerCase(Locale.ROOT);
        // Callers in this file pass trimmed non-empty text, so tokens[0] is the first word.
        String[] tokens = correct.split("\\s+");
        List<String> names = new ArrayList<>();
        names.add(tokens[0]);
        // The bound stops at the second-to-last token, so a trailing "run" adds nothing. Example:
        // "execute as @a run minecraft:summon zombie" yields "execute" and "summon".
        for (int index = 0; index + 1 < tokens.length; index++) {
            if (tokens[index].equals("run")) {
                names.add(tokens[index + 1]);
            }
        }
        List<String> cleaned = new ArrayList<>();
        for (String name : names) {
            String bare = name.startsWith("/") ? name.substring(1) : name;
            cleaned.add(bare.startsWith("minecraft:") ? bare.substring("minecraft:".length()) : bare);
        }
        return cleaned;
    }
}
