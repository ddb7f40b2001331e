// Stand-in for the host's net.minecraft.server.players.PlayerList: only what the mods call.
package net.minecraft.server.players;

public class PlayerList {
}
