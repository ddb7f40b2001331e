// Stand-in for the host's com.mojang.brigadier.CommandDispatcher: only what the mods call.
package com.mojang.brigadier;

public class CommandDispatcher {
}
