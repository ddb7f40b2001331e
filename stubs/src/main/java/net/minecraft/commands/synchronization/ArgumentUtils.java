// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentUtils: only what the mods call.
package net.minecraft.commands.synchronization;

public class ArgumentUtils {
}
