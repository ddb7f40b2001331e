// Stand-in for the running game: the integrated server, one player, the 20-ticks-a-second loop and the person's input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Step 4 and 5 of the start: the server's lifecycle, the player's login, the tick loop, standard input.
 * The steps are public so that a test can run the game as the launcher does, one step at a time.
 */
public final class Game {
    private static final long TICK_NANOS = 50_000_000L;
    private static final String EOF = "\u0000eof";

    private static MinecraftServer server;
    private static ServerPlayer player;

    private Game() {
    }

    static void run() throws InterruptedException {
        startServer();
        login();
        BlockingQueue<String> input = readStandardInput();
        long next = System.nanoTime();
        while (true) {
            String line;
            while ((line = input.poll()) != null) {
                if (line == EOF /* the reader's own marker object */ || line.strip().equals("quit")) {
                    stop();
                    return;
                }
                handle(line.strip());
            }
            tick();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
    }

    /** Starts the integrated server: about to start, register commands, starting, started. */
    public static MinecraftServer startServer() {
        Minecraft.m_91087_();
        server = MinecraftServer.create(FMLPaths.GAMEDIR.get().resolve("saves").resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        System.out.println("[server] iniciado: overworld, nether y end");
        return server;
    }

    /** The player logs in as a person does: placed in the world, then PlayerLoggedInEvent. */
    public static ServerPlayer login() {
        ServerPlayer joined = join();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** The player is placed in the world and the client joins, without the login event. */
    public static ServerPlayer join() {
        player = server.m_6846_().login("Jugador");
        NetworkHooks.setConnected(player, true);
        Minecraft.m_91087_().joinLocalServer(server, player);
        System.out.println("[server] " + player.m_36316_().getName() + " entro al juego");
        return player;
    }

    /** One tick of the server (with its player) and of the client, then one frame. */
    public static void tick() {
        followRespawn();
        Minecraft client = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player, LogicalSide.SERVER));
        server.tickOnce();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player, LogicalSide.SERVER));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));

        LocalPlayer localPlayer = client.f_91074_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (localPlayer != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, localPlayer, LogicalSide.CLIENT));
        }
        client.runTick();
        if (localPlayer != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, localPlayer, LogicalSide.CLIENT));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0.0f));
        client.frameRendered(0.0f);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0.0f));
    }

    /** One line of what the person does. */
    public static void handle(String line) {
        Minecraft client = Minecraft.m_91087_();
        if (line.isEmpty()) return;
        followRespawn();
        if (!server.m_6846_().m_11314_().contains(player)) {
            System.out.println("[cliente] el jugador no esta en el mundo");
            return;
        }
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
        } else if (line.startsWith("key ")) {
            KeyMapping mapping = KeyMapping.byName(line.substring(4).strip());
            if (mapping == null) System.out.println("[cliente] no hay tecla " + line.substring(4).strip());
            else mapping.press();
        } else if (line.equals("screen")) {
            Screen screen = client.f_91080_;
            if (screen == null) {
                System.out.println("[cliente] no hay pantalla abierta");
            } else {
                System.out.println("[cliente] pantalla: " + screen);
                screen.buttons().forEach(b -> System.out.println("[cliente]   boton: " + b.m_6035_().getString()));
            }
        } else if (line.startsWith("press ")) {
            String label = line.substring(6).strip();
            Screen screen = client.f_91080_;
            if (screen == null || !screen.pressButton(label)) {
                System.out.println("[cliente] no hay boton \"" + label + "\"");
            }
        } else if (!PlayerActions.handle(player, line)) {
            // A chat message: the game shows it to everyone as <name> text.
            System.out.println("<" + player.m_36316_().getName() + "> " + line);
        }
    }

    /** After a respawn the person plays on as the new player: the old one is gone. */
    private static void followRespawn() {
        ServerPlayer respawned = player == null ? null : server.m_6846_().m_11259_(player.m_20148_());
        if (respawned != null) player = respawned;
    }

    /** Stopping, then stopped: the player logs out and the world is saved. */
    public static void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer(); // the players log out and the world is saved
        NetworkHooks.setConnected(player, false);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        System.out.println("[server] detenido");
    }

    /** Standard input, line by line, on its own thread; the end of input arrives as EOF. */
    private static BlockingQueue<String> readStandardInput() {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (java.io.IOException e) {
                System.out.println("[launcher] no se pudo leer la entrada: " + e.getMessage());
            }
            lines.add(EOF);
        }, "entrada");
        reader.setDaemon(true);
        reader.start();
        return lines;
    }
}
