// Stand-in for the host's net.minecraft.commands.Commands: only what the mods call.
package net.minecraft.commands;

public class Commands {
}
