// Stand-in for the host's net.minecraft.client.server.IntegratedServer: the single-player server inside the client.
package net.minecraft.client.server;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;

public class IntegratedServer extends MinecraftServer {
    private LanServerPinger lanPinger;
    private int publishedPort = -1;
    private boolean usesAuthentication;

    public IntegratedServer(Path worldDir) {
        super(worldDir);
    }

    // The server of a world folder; a new world there is made with these settings and options.
    public IntegratedServer(Path worldDir, LevelSettings settings, WorldOptions options) {
        super(worldDir, settings, options);
    }

    // Whether the world is open to the LAN.
    public boolean m_6992_() {
        return publishedPort > -1;
    }

    @Override
    public boolean m_6982_() {
        return m_6992_();
    }

    // Opens the world to the LAN on a port, in a game mode, with or without commands for guests: the server listens
    // on that port on every address of the computer and the pinger announces it.
    public boolean m_7386_(GameType gameMode, boolean allowCommands, int port) {
        // The game mode argument is ignored in this stub, while the game applies it to joining
        // players; the announced message is always "LAN world", not the server's own message.
        try {
            m_129919_().m_9711_(null, port);
        } catch (IOException e) {
            System.out.println("[server] no se pudo abrir el puerto " + port + ": " + e.getMessage());
            return false;
        }
        publishedPort = port;
        m_6846_().m_11284_(allowCommands);
        lanPinger = new LanServerPinger("LAN world", String.valueOf(port));
        lanPinger.start();
        System.out.println("[server] local game hosted on port " + port);
        return true;
    }

    // Whether joining players' accounts are checked.
    public void m_129985_(boolean usesAuthentication) {
        this.usesAuthentication = usesAuthentication;
    }

    @Override
    public void stopServer() {
        if (lanPinger != null) lanPinger.interrupt();
        super.stopServer();
    }
}
