// Stand-in for the host's net.minecraft.commands.CommandSource: only what the mods call.
package net.minecraft.commands;

public interface CommandSource {
}
