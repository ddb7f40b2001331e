// Stand-in for the host's com.mojang.brigadier.arguments.ArgumentType: only what the mods call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the command line. */
public interface ArgumentType<T> {
    /**
     * Only parse is declared; the real interface also has suggestion and example defaults.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
