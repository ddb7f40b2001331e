// Stand-in for the host's com.mojang.brigadier.tree.RootCommandNode: only what the mods call.
package com.mojang.brigadier.tree;

/** The root of the command tree: the commands are its children. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getUsageText() {
        return "";
    }
}
