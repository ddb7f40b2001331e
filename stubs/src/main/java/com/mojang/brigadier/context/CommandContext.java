// Stand-in for the host's com.mojang.brigadier.context.CommandContext: only what the mods call.
package com.mojang.brigadier.context;

public class CommandContext {
}
