// Stand-in for the host's net.minecraft.commands.CommandSourceStack: only what the mods call.
package net.minecraft.commands;

public class CommandSourceStack {
}
