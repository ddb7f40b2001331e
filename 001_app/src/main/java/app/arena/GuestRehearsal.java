/*
 * Runs a client-side script off the client tick. Once a local player and an integrated server
 * exist, a counter advances on each end-phase tick, and fixed counts queue work onto the server
 * thread with server.execute. That work adds a guest player over an in-memory connection, opens
 * its session through SessionRegistry, and sends two blaze deliveries with kills and counts
 * between them. It then runs a command-only control and closes the client. guestPlayer is the
 * shared state: the tick-60 step sets it and every later step reads it.
 */
package app.arena;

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

// Scripted rehearsal, enabled by the tlj.ensayo.invitado system property: adds a fake
// guest player, feeds it session messages on fixed ticks and logs blaze counts.
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class GuestRehearsal {
    private GuestRehearsal() {}

    private static final Logger log = LogUtils.getLogger();

    /**
     * Read once at class load. A null value turns everything off, and the same value is also
     * handed to the client from the title screen.
     */
    private static final String guestFlag = System.getProperty("tlj.ensayo.invitado");

    private static boolean titleShown;
    /**
     * Counts only ticks after a local player and server exist, so the schedule is relative to
     * entering the world, not to launch.
     */
    private static int tickCounter;
    private static ServerPlayer guestPlayer;
    /**
     * Base-36 form of the launch time in milliseconds, so delivery ids differ between runs.
     */
    private static final String runTag = Long.toString(System.currentTimeMillis(), 36);

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (guestFlag == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) {
            // Runs once, from the title screen; the counter stays at zero until a local player
            // exists.
            if (!titleShown && client.f_91080_ instanceof TitleScreen) {
                titleShown = true;
                client.m_231466_().m_233133_(client.f_91080_, guestFlag);
            }
            return;
        }

        IntegratedServer server = client.m_91092_();
        if (server == null) {
            return;
        }
        UUID hostUuid = client.f_91074_.m_20148_();
        switch (++tickCounter) {
            case 60 -> server.execute(() -> spawnGuest(server, hostUuid));
            // ABRIR must come first: without a session, dispatch would drop the LINEA welcome.
            case 100 -> server.execute(() -> {
                SessionRegistry.dispatch(guestPlayer, LineSession.Event2.ABRIR, "");
                SessionRegistry.dispatch(guestPlayer, LineSession.Event2.LINEA,
                        "{\"tipo\":\"bienvenido\",\"contrato\":1}");
            });
            // Blazes from this paraTodos delivery are counted at 260 and killed at 270, so the
            // delivery at 300 starts from none.
            case 140 -> server.execute(() -> sendDelivery("ensayo-todos-" + runTag, true));
            case 260 -> server.execute(() -> logBlazeCounts(server, hostUuid, "con Todo el mundo"));
            case 270 -> server.execute(() -> runCommand(server, "kill @e[type=minecraft:blaze]"));
            case 300 -> server.execute(() -> sendDelivery("ensayo-solo-" + runTag, false));
            case 420 -> server.execute(() -> logBlazeCounts(server, hostUuid, "sin Todo el mundo"));
            // Control step: the guest summons a blaze with a plain execute command, outside the
            // session.
            case 425 -> server.execute(() -> {
                runCommand(server, "kill @e[type=minecraft:blaze]");
                runCommand(server, "execute as Invitado at @s run summon minecraft:blaze ~ ~ ~ {NoAI:1b}");
            });
            case 435 -> server.execute(() -> logBlazeCounts(server, hostUuid, "control sin la sesion (execute as Invitado)"));
            case 440 -> {
                log.info("[ensayo-invitado] Terminado: se cierra el juego");
                client.m_91395_();
            }
            default -> {
            }
        }
    }

    /**
     * Needs the host online, since the lookup result is used unchecked. The guest UUID is
     * name-based on a fixed string, so it is the same every run.
     */
    private static void spawnGuest(IntegratedServer server, UUID hostUuid) {
        ServerPlayer host = server.m_6846_().m_11259_(hostUuid);
        ServerLevel level = host.m_284548_();
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes("tlj-ensayo-invitado".getBytes(StandardCharsets.UTF_8)), "Invitado");
        guestPlayer = new ServerPlayer(server, level, profile);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Constructing the channel with the connection as its handler gives the connection an
        // in-memory channel with no socket, so the guest can be placed like a real login.
        new EmbeddedChannel(connection);
        server.m_6846_().m_11261_(connection, guestPlayer);
        // Placing the guest 40 blocks along x keeps it outside the host's 6-block count box, and
        // keeps the host outside the guest's.
        guestPlayer.m_8999_(level, host.m_20185_() + 40.0D, host.m_20186_(), host.m_20189_(), 0.0F, 0.0F);
        runCommand(server, "gamemode creative @a");
        runCommand(server, "difficulty normal");
        log.info("[ensayo-invitado] Invitado dentro en {} (anfitrion en {}); jugadores: {}",
                guestPlayer.m_20182_(), host.m_20182_(), server.m_6846_().m_11314_().size());
    }

    private static void sendDelivery(String id, boolean paraTodos) {
        // Built by concatenation, so id must hold no quotes. With paraTodos false the key is left
        // out, not set to false.
        String json = "{\"tipo\":\"entrega\",\"id\":\"" + id
                + "\",\"accion\":\"comandos\",\"parametros\":{\"comandos\":[\"summon minecraft:blaze ~ ~ ~ {NoAI:1b}\"]}"
                + ",\"actor\":{\"id\":\"v1\",\"nombre\":\"viewer\"},\"veces\":1"
                + (paraTodos ? ",\"paraTodos\":true" : "") + "}";
        SessionRegistry.dispatch(guestPlayer, LineSession.Event2.LINEA, json);
        log.info("[ensayo-invitado] Entrega {} mandada (paraTodos {}); comandos en el catalogo: {}; sesion: {}",
                id, paraTodos, HookRegistry.listeners.find("comandos") != null, describeSession());
    }

    // Reads the guest's private session state by reflection, for the log only.
    private static String describeSession() {
        // Reaches SessionRegistry.lI, BotSession.sesion and the ViewerSession fields by name, so a
        // rename gives the failure text instead of an exception.
        try {
            Field mapField = SessionRegistry.class.getDeclaredField("lI");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<UUID, Object> sessions = (Map<UUID, Object>) mapField.get(null);
            Object botSession = sessions.get(guestPlayer.m_20148_());
            if (botSession == null) return "sin sesion";
            Field gameField = botSession.getClass().getDeclaredField("sesion");
            gameField.setAccessible(true);
            ViewerSession<?> game = (ViewerSession<?>) gameField.get(botSession);
            StringBuilder sb = new StringBuilder()
                    .append("en espera ").append(game.pendingCount())
                    .append(", por criaturas ").append(game.hasPending());
            for (String name : new String[]{"jugadorListo", "cargando", "pausa", "bienvenido", "motivoDelJugador"}) {
                Field field = ViewerSession.class.getDeclaredField(name);
                field.setAccessible(true);
                sb.append(", ").append(name).append(' ').append(field.get(game));
            }
            return sb.toString();
        } catch (ReflectiveOperationException | RuntimeException ex) {
            return "no se pudo leer: " + ex;
        }
    }

    private static void logBlazeCounts(IntegratedServer server, UUID hostUuid, String fase) {
        ServerPlayer host = server.m_6846_().m_11259_(hostUuid);
        // Each player's bounding box is grown by 6 blocks. The total below covers each level
        // across ±3.0E7 horizontally and heights -2048 to 2048.
        int cerca = host.m_284548_().m_45976_(Blaze.class, host.m_20191_().m_82400_(6.0D)).size();
        int cercaInvitado = guestPlayer.m_284548_().m_45976_(
                Blaze.class, guestPlayer.m_20191_().m_82400_(6.0D)).size();
        int total = 0;
        for (ServerLevel level : server.m_129785_()) {
            total += level.m_45976_(Blaze.class, new AABB(-3.0E7D, -2048.0D, -3.0E7D, 3.0E7D, 2048.0D, 3.0E7D)).size();
        }
        log.info("[ensayo-invitado] {}: blazes junto al anfitrion {}, junto al invitado {}, en todo el mundo {} (dificultad {}); sesion: {}",
                fase, cerca, cercaInvitado, total,
                host.m_284548_().m_46791_(), describeSession());
    }

    private static void runCommand(IntegratedServer server, String command) {
        // Uses the server's own command source, so @a and execute as Invitado resolve over all
        // players; the result is ignored.
        server.m_129892_().m_230957_(server.m_129893_().m_81324_(), command);
    }
}
