// Stand-in for the host's net.minecraft.client.server.IntegratedServer: the single-player server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

public class IntegratedServer extends MinecraftServer {
    private LanServerPinger lanPinger;
    private int publishedPort = -1;
    private boolean usesAuthentication;

    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }

    // Whether the world is open to the LAN.
    public boolean m_6992_() {
        return publishedPort > -1;
    }

    // Opens the world to the LAN on a port, in a game mode, with or without commands for guests.
    public boolean m_7386_(GameType gameMode, boolean allowCommands, int port) {
        publishedPort = port;
        lanPinger = new LanServerPinger("LAN world", String.valueOf(port));
        lanPinger.start();
        System.out.println("[server] local game hosted on port " + port);
        return true;
    }

    // Whether joining players' accounts are checked.
    public void m_129985_(boolean usesAuthentication) {
        this.usesAuthentication = usesAuthentication;
    }

}
