// Stand-in for the host's com.mojang.brigadier.tree.CommandNode: only what the mods call.
package com.mojang.brigadier.tree;

public class CommandNode {
}
