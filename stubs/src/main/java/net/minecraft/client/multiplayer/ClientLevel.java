// Stand-in for the host's net.minecraft.client.multiplayer.ClientLevel: only what the mods call.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
