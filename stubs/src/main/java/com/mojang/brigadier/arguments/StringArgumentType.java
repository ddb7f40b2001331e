// Stand-in for the host's com.mojang.brigadier.arguments.StringArgumentType: only what the mods call.
package com.mojang.brigadier.arguments;

public class StringArgumentType {
}
