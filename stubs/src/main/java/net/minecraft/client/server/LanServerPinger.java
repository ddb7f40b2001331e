// Stand-in for the host's net.minecraft.client.server.LanServerPinger: only what the mods call.
package net.minecraft.client.server;

public class LanServerPinger {
}
