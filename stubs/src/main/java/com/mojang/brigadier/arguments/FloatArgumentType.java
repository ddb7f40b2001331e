// Stand-in for the host's com.mojang.brigadier.arguments.FloatArgumentType: only what the mods call.
package com.mojang.brigadier.arguments;

public class FloatArgumentType {
}
