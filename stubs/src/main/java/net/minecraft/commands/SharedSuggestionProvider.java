// Stand-in for the host's net.minecraft.commands.SharedSuggestionProvider: only what the mods call.
package net.minecraft.commands;

public class SharedSuggestionProvider {
}
