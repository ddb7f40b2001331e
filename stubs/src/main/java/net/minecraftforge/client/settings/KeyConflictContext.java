// Stand-in for the host's net.minecraftforge.client.settings.KeyConflictContext: only what the mods call.
package net.minecraftforge.client.settings;

public class KeyConflictContext {
}
