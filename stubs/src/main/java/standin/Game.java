// Stand-in for the running game: the title screen, the integrated server of the world open, the 20-ticks-a-second loop
// and the person's input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.network.ConnectionData;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.commons.lang3.tuple.Pair;

/**
 * After the mod is loaded: the title screen, the world's server and the player's login, the tick loop, standard
 * input.
 * The steps are public so that a test can run the game as the launcher does, one step at a time.
 */
public final class Game {
    private static final long TICK_NANOS = 50_000_000L;
    private static final String EOF = "\u0000eof";
    /** How long the title screen waits for a mod to open a world before the person opens one: 3 s. */
    private static final int TITLE_TICKS = 60;

    private Game() {
    }

    static void run() throws InterruptedException {
        Minecraft client = Minecraft.m_91087_();
        showTitleScreen();
        BlockingQueue<String> input = readStandardInput();
        int titleTicks = 0;
        long next = System.nanoTime();
        while (true) {
            // What is typed meanwhile waits until the game is past its title screen.
            if (titleTicks >= 0 && (client.f_91073_ != null || ++titleTicks > TITLE_TICKS)) {
                titleTicks = -1;
                openWorldFromTitle();
            }
            String line;
            while (titleTicks < 0 && (line = input.poll()) != null) {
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

    /** The game starts at the title screen; on a first start, at the accessibility screen before it. */
    public static void showTitleScreen() {
        Minecraft client = Minecraft.m_91087_();
        client.m_91152_(client.f_91066_.f_263744_ ? new AccessibilityOnboardingScreen() : new TitleScreen(true));
    }

    /**
     * What a person does at the title screen when no mod has opened a world: past the accessibility screen, the
     * world in saves/world is opened (made on the first start).
     */
    public static void openWorldFromTitle() {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ != null) return;
        if (client.f_91080_ instanceof AccessibilityOnboardingScreen onboarding) onboarding.pressButton("Continue");
        client.openWorld("world", null, null);
    }

    /** Starts the integrated server of saves/world: about to start, register commands, starting, started. */
    public static MinecraftServer startServer() {
        return Minecraft.m_91087_().startLocalServer("world", null, null);
    }

    /** The player logs in as a person does: placed in the world, then PlayerLoggedInEvent. */
    public static ServerPlayer login() {
        return Minecraft.m_91087_().enterLocalServer(true);
    }

    /** The player is placed in the world and the client joins, without the login event. */
    public static ServerPlayer join() {
        return Minecraft.m_91087_().enterLocalServer(false);
    }

    /** One tick of the server (with its players) and of the client, then one frame. */
    public static void tick() {
        Minecraft client = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            List<ServerPlayer> players = List.copyOf(server.m_6846_().m_11314_());
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            players.forEach(p -> MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p, LogicalSide.SERVER)));
            server.tickOnce();
            players.forEach(p -> MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p, LogicalSide.SERVER)));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        }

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
        ServerPlayer player = client.f_91074_ != null && client.f_91074_.serverPlayer() instanceof ServerPlayer p ? p : null;
        if ((player == null || !player.f_8924_.m_6846_().m_11314_().contains(player))
                && !line.equals("screen") && !line.startsWith("press ")) {
            System.out.println("[cliente] no hay ningun mundo abierto");
            return;
        }
        if (ClientInput.handle(line)) return;
        if (line.startsWith("/")) {
            player.f_8924_.m_129892_().m_230957_(player.m_20203_(), line);
        } else if (line.startsWith("guest ")) {
            joinGuest(player.f_8924_, line.substring(6).strip().split("\\s+"));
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

    /**
     * {@code guest NAME [VERSION [ADDRESS]]}: a second player joins from another game on the LAN, through the login
     * of every joining player, with the version of this game's mods that its game has (the host's when not given)
     * and from its address (127.0.0.1, the room's loopback tunnel, when not given).
     */
    private static void joinGuest(MinecraftServer server, String[] words) {
        Connection connection = new Connection(PacketFlow.SERVERBOUND,
                new InetSocketAddress(words.length > 2 ? words[2] : "127.0.0.1", 25565));
        Map<String, Pair<String, String>> mods = new LinkedHashMap<>();
        for (IModInfo info : ModList.get().getMods()) {
            mods.put(info.getModId(), Pair.of(info.getDisplayName(), words.length > 1 ? words[1] : info.getVersion()));
        }
        NetworkHooks.SENT.put(connection, new ConnectionData(mods));
        server.m_6846_().m_11261_(connection, server.m_6846_().newPlayer(words[0]));
    }

    /** The game closes: the world open now is left, which stops its server (stopping, then stopped) and saves it. */
    public static void stop() {
        Minecraft client = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        client.m_91320_(null);
        if (server != null) server.halt(); // a server the client never joined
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
