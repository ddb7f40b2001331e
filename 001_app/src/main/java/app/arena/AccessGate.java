/*
 * Decides whether this server may be played. Outside production, and when the build is not a beta,
 * access is always granted. Otherwise refreshAccess passes acceso.json from the game directory to
 * AccessVerifier.checkAccess, together with the server keys, which are loaded once from a bundled
 * resource. The check runs at server start, on each player login and periodically on server ticks,
 * and accessGranted keeps the last outcome. On denial, warnPlayers sends each affected player a
 * Component built from the key that accessMessageKey chooses.
 */
package app.arena;

import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

// Revisa el acceso al arrancar el servidor, al entrar un jugador y cada cierto número de ticks; sin acceso, saca a los jugadores del mundo.
@Mod.EventBusSubscriber
public final class AccessGate {
    private AccessGate() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    static final String KEYS_RESOURCE = "/tlj/plantilla/llaves-del-servidor.json";

    // Cada cuántos ticks de servidor se revisa de nuevo el acceso.
    static final int TICKS_PER_CHECK = 200 * 30;

    /**
     * Filled by the first loadServerKeys call and then kept, including the empty map left behind
     * when the read fails.
     */
    private static volatile Map<String, PublicKey> serverKeys;
    /**
     * Outcome of the latest refreshAccess; it stays false until the first check runs.
     */
    private static volatile boolean accessGranted;
    /**
     * Counts END-phase server ticks since the last periodic check; it is reset at server start and
     * after each check.
     */
    private static int tickCounter;

    static boolean either(final boolean first, final boolean second) { return first || second; }

    // Cierto fuera de producción sin beta, o cuando la última revisión concedió el acceso.
    public static boolean needsAccessCheck() { return !either(FMLEnvironment.production, ModEntry.isBeta()) || accessGranted; }

    @SubscribeEvent
    public static void onServerStarted(final ServerStartedEvent event) {
        tickCounter = 0;
        refreshAccess();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities trigger a re-check, and a denial warns just the player who
        // joined, not everyone online.
        if (event.getEntity() instanceof ServerPlayer serverPlayer && !refreshAccess()) warnPlayers(List.of(serverPlayer));
    }

    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        // The pre-increment counts only END phases, so with TICKS_PER_CHECK at 6000 the check
        // fires on the 6000th end tick, after which the counter restarts from zero.
        if (event.phase != TickEvent.Phase.END || ++tickCounter < TICKS_PER_CHECK) return;
        tickCounter = 0;
        MinecraftServer server = event.getServer();
        if (refreshAccess()) return;
        warnPlayers(server.m_6846_().m_11314_());
    }

    private static boolean refreshAccess() {
        if (!either(FMLEnvironment.production, ModEntry.isBeta())) {
            accessGranted = true;
            return true;
        }
        var result = AccessVerifier.checkAccess(
                readSmallFile(FMLPaths.GAMEDIR.get().resolve(AccessVerifier.ACCESS_FILE_NAME)),
                ModEntry.getConfig().game(),
                ModEntry.isForAll(),
                loadServerKeys(),
                System.currentTimeMillis());
        boolean granted = result.status() == AccessVerifier.AccessStatus.VALIDO;
        // A grant is logged only when it follows a denial, while every denial is logged again on
        // each check.
        if (granted != accessGranted || !granted) {
            if (granted) LOGGER.info("[acceso] Juego abierto con el acceso de la cuenta {}", result.account());
            else LOGGER.warn("[acceso] Sin acceso ({}, cuenta {}): fuera del mundo", result.status(), result.account());
        }
        accessGranted = granted;
        return granted;
    }

    private static void warnPlayers(final List<ServerPlayer> players) {
        // Loops over a copy so that later changes to the passed list do not disturb the iteration.
        for (ServerPlayer player : List.copyOf(players)) {
            player.f_8906_.m_9942_(Component.m_237115_(accessMessageKey(ModEntry.isBeta(), ModEntry.isForAll())));
        }
    }

    // La beta tiene prioridad sobre la bandera de acceso para todos.
    static String accessMessageKey(final boolean beta, final boolean allAccess) {
        // Example: beta false with allAccess true gives puerta.sin_acceso, and allAccess false
        // gives puerta.sin_la_lista.
        return beta ? "canalejemplo_plantilla.beta.sin_acceso"
                : allAccess ? "canalejemplo_plantilla.puerta.sin_acceso" : "canalejemplo_plantilla.puerta.sin_la_lista";
    }

    private static Map<String, PublicKey> loadServerKeys() {
        if (serverKeys == null) {
            // Si la lectura falla queda un mapa vacío y no se reintenta.
            try (InputStream input = AccessGate.class.getResourceAsStream(KEYS_RESOURCE)) {
                // A missing resource makes getResourceAsStream return null, so readAllBytes throws
                // and the catch below applies.
                serverKeys = AccessVerifier.parseServerKeys(new String(input.readAllBytes(), StandardCharsets.UTF_8));
            } catch (final Exception exception) {
                LOGGER.error("[acceso] No se pudieron leer las llaves del servidor", exception);
                // With no keys, checkAccess finds no key for any entorno, so no access file can
                // reach VALIDO.
                serverKeys = Map.of();
            }
        }
        return serverKeys;
    }

    private static String readSmallFile(final Path path) {
        try {
            // Files over 64 KiB, and files that are missing or unreadable, give null, which
            // checkAccess reports as SIN_ACCESO.
            if (Files.size(path) > 64 * 1024) return null;
            return Files.readString(path, StandardCharsets.UTF_8);
        } catch (final Exception ignored) { return null; }
    }
}
