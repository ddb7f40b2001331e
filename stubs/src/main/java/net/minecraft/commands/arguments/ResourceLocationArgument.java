// Stand-in for the host's net.minecraft.commands.arguments.ResourceLocationArgument: only what the mods call.
package net.minecraft.commands.arguments;

public class ResourceLocationArgument {
}
