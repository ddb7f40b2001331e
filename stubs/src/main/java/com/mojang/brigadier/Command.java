// Stand-in for the host's com.mojang.brigadier.Command: only what the mods call.
package com.mojang.brigadier;

public class Command {
}
