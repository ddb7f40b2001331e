/*
 * Runs a scripted rehearsal on the client when the guest-name property is set. Each client tick
 * end advances a counter: the named world is first opened once from the title screen, then work is
 * queued on the integrated server at fixed tick counts. That work adds an in-memory guest, opens
 * its session, sends blaze deliveries with and without the for-everyone flag, logs blaze counts
 * near each player and in total, and then stops the client. The static guest field is set at tick
 * 60 and read by every later step, so the steps depend on that order.
 */
package oneblock;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import io.netty.channel.embedded.EmbeddedChannel;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Ensayo con un segundo jugador. Se prende con la propiedad {@code tlj.ensayo.invitado}, que
 * nombra el mundo que se abre desde el título. Mete un Invitado por una conexión en memoria,
 * manda entregas de blazes con y sin {@code paraTodos}, anota en el log cuántos nacieron junto
 * a cada jugador y al final cierra el juego.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class GuestRehearsal {
    private GuestRehearsal() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** null = el ensayo queda apagado: el cliente no toca nada. */
    private static final String guestName = System.getProperty("tlj.ensayo.invitado");

    /**
     * Once this is set, later title-screen ticks do nothing, so the world is opened at most once
     * per process.
     */
    private static boolean titleShown;
    /**
     * Counts only ticks that reach the script, meaning a local player and an integrated server are
     * present; title-screen ticks are not counted.
     */
    private static int tickCount;
    /**
     * Assigned on the server thread in spawnGuest and read by the later server tasks; it is null
     * before tick 60.
     */
    private static ServerPlayer guest;

    /** Sufijo de los ids de entrega de esta corrida. */
    private static final String RUN_ID = Long.toString(System.currentTimeMillis(), 36);

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Every tick is ignored when the property is absent, and only the END phase is handled, so
        // the script advances once per client tick.
        if (guestName == null || event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();

        // With no local player the client is still on a menu or loading, so the script waits here
        // without counting.
        if (minecraft.f_91074_ == null) {
            // En el título: abre una sola vez el mundo de la propiedad.
            if (!titleShown && minecraft.f_91080_ instanceof TitleScreen) {
                titleShown = true;
                minecraft.m_231466_().m_233133_(minecraft.f_91080_, guestName);
            }
            return;
        }

        IntegratedServer server = minecraft.m_91092_();
        // A client connected to a remote server has no integrated server, so the script never
        // starts there.
        if (server == null) return;
        // Only the id crosses to the server thread; each task looks the host up again by it.
        UUID hostId = minecraft.f_91074_.m_20148_();

        // Guion por ticks: entra el invitado, abre su sesión, se mandan las entregas, se cuentan
        // los blazes y se cierra el juego.
        switch (++tickCount) {
            // Each step goes through server.execute so it runs on the server thread. The 120 ticks
            // between sending at 140 and counting at 260 are the time a delivery has to produce
            // blazes before they are tallied.
            case 60 -> server.execute(() -> spawnGuest(server, hostId));
            case 100 -> server.execute(() -> {
                // The session must receive ABRIR and the bienvenido line with contrato 1 before
                // the deliveries at 140 and 300.
                PlayerSessions.handleAction(guest, ProcessSession.EventKind.ABRIR, "");
                PlayerSessions.handleAction(guest, ProcessSession.EventKind.LINEA,
                    "{\"tipo\":\"bienvenido\",\"contrato\":1}");
            });
            case 140 -> server.execute(() -> deliverCommand("ensayo-todos-" + RUN_ID, true));
            case 260 -> server.execute(() -> reportBlazes(server, hostId, "con Todo el mundo"));
            // Clears the first scenario's blazes so that the count at 420 reflects only the second
            // delivery.
            case 270 -> server.execute(() -> runCommand(server, "kill @e[type=minecraft:blaze]"));
            case 300 -> server.execute(() -> deliverCommand("ensayo-solo-" + RUN_ID, false));
            case 420 -> server.execute(() -> reportBlazes(server, hostId, "sin Todo el mundo"));
            case 425 -> server.execute(() -> {
                runCommand(server, "kill @e[type=minecraft:blaze]");
                // Control case: a blaze is summoned by a plain command run as the guest, outside
                // the session, and it is counted at 435.
                runCommand(server, "execute as Invitado at @s run summon minecraft:blaze ~ ~ ~ {NoAI:1b}");
            });
            case 435 -> server.execute(() -> reportBlazes(server, hostId,
                "control sin la sesion (execute as Invitado)"));
            case 440 -> {
                LOGGER.info("[ensayo-invitado] Terminado: se cierra el juego");
                // The default branch covers every count not listed, so nothing runs after this.
                minecraft.m_91395_();
            }
            default -> { }
        }
    }

    /** Mete al Invitado con una conexión en memoria, a 40 bloques del anfitrión. */
    private static void spawnGuest(IntegratedServer server, UUID hostId) {
        // Assumes the host is on the player list by tick 60.
        ServerPlayer host = server.m_6846_().m_11259_(hostId);
        ServerLevel level = host.m_284548_();

        GameProfile profile = new GameProfile(
            UUID.nameUUIDFromBytes("tlj-ensayo-invitado".getBytes(StandardCharsets.UTF_8)),
            "Invitado");
        guest = new ServerPlayer(server, level, profile);

        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // The embedded channel gives the connection a Netty channel with no real socket before it
        // is handed to the player list.
        new EmbeddedChannel(connection); // canal en memoria para la conexión del invitado
        server.m_6846_().m_11261_(connection, guest);

        // Moves the guest 40 blocks along x from the host, at the same height, with zero yaw and
        // pitch.
        guest.m_8999_(level, host.m_20185_() + 40, host.m_20186_(), host.m_20189_(), 0f, 0f);
        runCommand(server, "gamemode creative @a");
        runCommand(server, "difficulty normal");

        LOGGER.info("[ensayo-invitado] Invitado dentro en {} (anfitrion en {}); jugadores: {}",
            guest.m_20182_(), host.m_20182_(), server.m_6846_().m_11314_().size());
    }

    private static void deliverCommand(String id, boolean forEveryone) {
        String command = "summon minecraft:blaze ~ ~ ~ {NoAI:1b}";
        // Builds the line by hand: one comandos action with the single summon command, actor v1
        // and veces 1. paraTodos:true is appended only when forEveryone; otherwise the key is left
        // out, so the line ends in "veces":1}.
        String json = "{\"tipo\":\"entrega\",\"id\":\"" + id
            + "\",\"accion\":\"comandos\",\"parametros\":{\"comandos\":[\"" + command
            + "\"]},\"actor\":{\"id\":\"v1\",\"nombre\":\"viewer\"},\"veces\":1"
            + (forEveryone ? ",\"paraTodos\":true" : "") + "}";
        PlayerSessions.handleAction(guest, ProcessSession.EventKind.LINEA, json);
        LOGGER.info("[ensayo-invitado] Entrega {} mandada (paraTodos {}); comandos en el catalogo: {}; sesion: {}",
            id, forEveryone, HookRegistry.handlers.find("comandos") != null, describeSession());
    }

    /** Estado de la sesión del Invitado, leído por reflexión. */
    private static String describeSession() {
        try {
            // Reads private state by field name. A missing field or a changed type is caught below
            // and returned as text instead of being thrown.
            Field sessionsField = PlayerSessions.class.getDeclaredField("lI");
            sessionsField.setAccessible(true);
            Object data = ((Map<?, ?>) sessionsField.get(null)).get(guest.m_20148_());
            if (data == null) return "sin sesion";
            Field sessionField = data.getClass().getDeclaredField("sesion");
            sessionField.setAccessible(true);
            SignalSession session = (SignalSession) sessionField.get(data);
            // After getStats and isReady, each named private field is appended as a name and value
            // pair.
            StringBuilder result = new StringBuilder("en espera " + session.getStats() + ", por criaturas " + session.isReady());
            for (String flag : new String[]{"jugadorListo", "cargando", "pausa", "bienvenido", "motivoDelJugador"}) {
                Field field = SignalSession.class.getDeclaredField(flag);
                field.setAccessible(true);
                result.append(", ").append(flag).append(" ").append(field.get(session));
            }
            return result.toString();
        } catch (ReflectiveOperationException | RuntimeException error) {
            return "no se pudo leer: " + error;
        }
    }

    private static void reportBlazes(IntegratedServer server, UUID hostId, String scenario) {
        ServerPlayer host = server.m_6846_().m_11259_(hostId);
        // Near means within the host's or the guest's box widened by 6.0. The total scans every
        // server level with a box spanning ±30,000,000 horizontally and -2048 to 2048 vertically.
        AABB near = host.m_20191_().m_82400_(6.0);
        int nearHost = host.m_284548_().m_45976_(Blaze.class, near).size();
        int nearGuest = guest.m_284548_().m_45976_(Blaze.class, guest.m_20191_().m_82400_(6.0)).size();
        int total = 0;
        for (ServerLevel world : server.m_129785_()) {
            total += world.m_45976_(Blaze.class, new AABB(-30000000, -2048, -30000000, 30000000, 2048, 30000000)).size();
        }
        LOGGER.info("[ensayo-invitado] {}: blazes junto al anfitrion {}, junto al invitado {}, en todo el mundo {} (dificultad {}); sesion: {}",
            scenario, nearHost, nearGuest, total, host.m_284548_().m_46791_(), describeSession());
    }

    private static void runCommand(IntegratedServer server, String command) {
        // Runs through the server's command dispatcher, using a source obtained from the server
        // rather than from any player.
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), command);
    }
}
