// Stand-in for the host's net.minecraft.commands.Commands: only what the mods call.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/** The server's commands: the dispatcher and running a typed command line. */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The dispatcher, with the game's own commands (say, time, weather, give, summon, effect, kill, tp). */
    public Commands() {
        GameCommands.register(dispatcher);
    }

    /** A literal (fixed word) node. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** A named argument node. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** The error of a line that did not parse to its end, or null. */
    public static <S> CommandSyntaxException m_82097_(ParseResults<S> parse) {
        return parse.getParseError();
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * Runs a command line (a leading slash is dropped) as the source. Errors go to the source as a
     * failure message; returns the command's result, 0 on error.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            // Only the exception's message is sent; the game also adds a line that shows the typed
            // text up to the point of the error.
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: "
                    + e.getMessage()));
            return 0;
        }
    }
}
