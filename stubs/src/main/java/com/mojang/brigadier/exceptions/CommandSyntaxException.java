// Stand-in for the host's com.mojang.brigadier.exceptions.CommandSyntaxException: only what the mods call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException {
}
