package oneblock;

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

/**
 * Aplica la puerta del {@code acceso.json} del directorio del juego en el servidor:
 * al arrancar, al entrar cada jugador y cada 5 minutos se revisa el acceso firmado,
 * y sin un acceso valido se echa a los jugadores del mundo.
 *
 * <p>Fuera de produccion y sin ser beta no hay puerta.
 */
@Mod.EventBusSubscriber
public final class AccessEvents {

  private AccessEvents() {}

  static boolean either(boolean a, boolean b) {
    return a || b;
  }

  private static final Logger LOGGER = LogUtils.getLogger();

  /** El recurso con las llaves publicas por entorno. */
  static final String KEYS_RESOURCE = "/tlj/plantilla/llaves-del-servidor.json";

  /** Cada cuantos ticks del servidor se vuelve a revisar el acceso (5 minutos). */
  static final int CHECK_INTERVAL_TICKS = 5 * 60 * 20;

  /**
   * The keys are loaded on the first gated check and then reused. After a failed load the map
   * stays empty for the rest of the run.
   */
  private static volatile Map<String, PublicKey> serverKeys;
  /** Si se tuvo acceso en la ultima revision. La revision arranca sin acceso. */
  private static volatile boolean accessGranted;

  private static int tickCounter;

  /** Si se puede jugar: sin puerta siempre, con puerta solo si la ultima revision dio acceso. */
  public static boolean hasAccess() {
    // The gate is on when in production or in beta. When it is off, accessGranted is ignored.
    return !either(FMLEnvironment.production, ModBridge.isBeta())
        || accessGranted;
  }

  @SubscribeEvent
  public static void onServerStarted(ServerStartedEvent event) {
    // Resetting the count makes the first periodic check come a full interval after start.
    tickCounter = 0;
    checkAccess();
  }

  @SubscribeEvent
  public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    // Se revisa de nuevo al entrar; sin acceso solo se echa al que llega.
    if (!checkAccess()) {
      disconnectPlayers(List.of(player));
    }
  }

  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // Only the END phase counts, so the check runs every 6000 ticks, which is 5 minutes at 20
    // ticks per second.
    if (event.phase != TickEvent.Phase.END || ++tickCounter < CHECK_INTERVAL_TICKS) {
      return;
    }
    tickCounter = 0;
    MinecraftServer server = event.getServer();
    if (!checkAccess()) {
      disconnectPlayers(server.m_6846_().m_11314_());
    }
  }

  /** @return si el permiso esta bien */
  private static boolean checkAccess() {
    if (!either(FMLEnvironment.production, ModBridge.isBeta())) {
      // Fuera de produccion y sin ser beta no hay puerta.
      accessGranted = true;
      return true;
    }
    AccessVerifier.Result result =
        AccessVerifier.verify(
            readConfig(FMLPaths.GAMEDIR.get().resolve(AccessVerifier.ACCESS_FILE)),
            ModBridge.session().game(),
            ModBridge.isParaTodos(),
            loadKeys(),
            System.currentTimeMillis());
    // Any status other than VALIDO, including VENCIDO, closes the gate.
    boolean granted = result.status() == AccessVerifier.Status.VALIDO;
    // Se registra cuando cambia la respuesta y en cada revision sin acceso.
    if (granted != accessGranted || !granted) {
      if (granted) {
        LOGGER.info("[acceso] Juego abierto con el acceso de la cuenta {}", result.account());
      } else {
        LOGGER.warn(
            "[acceso] Sin acceso ({}, cuenta {}): fuera del mundo",
            result.status(),
            result.account());
      }
    }
    // This is written only after logging, so the comparison above sees the previous result.
    accessGranted = granted;
    return granted;
  }

  private static void disconnectPlayers(List<ServerPlayer> players) {
    // The loop runs over a copy, so disconnecting players cannot disturb the iteration.
    for (ServerPlayer player : List.copyOf(players)) {
      player.f_8906_.m_9942_(Component.m_237115_(messageKey(ModBridge.isBeta(), ModBridge.isParaTodos())));
    }
  }

  /**
   * Clave del idioma del mensaje segun la copia: beta, para todos o fuera de la lista.
   */
  static String messageKey(boolean beta, boolean paraTodos) {
    // Beta wins over paraTodos.
    if (beta) {
      return "panetonlive_plantilla.beta.sin_acceso";
    }
    return paraTodos
        ? "panetonlive_plantilla.puerta.sin_acceso"
        : "panetonlive_plantilla.puerta.sin_la_lista";
  }

  private static Map<String, PublicKey> loadKeys() {
    if (serverKeys == null) {
      // A missing resource gives a null stream. The NullPointerException that follows lands in the
      // catch, like any read or parse error.
      try (InputStream in = AccessEvents.class.getResourceAsStream(KEYS_RESOURCE)) {
        serverKeys =
            AccessVerifier.loadKeys(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      } catch (Exception problem) {
        // Sin llaves ningun acceso sale valido.
        LOGGER.error("[acceso] No se pudieron leer las llaves del servidor", problem);
        serverKeys = Map.of();
      }
    }
    return serverKeys;
  }

  /** El texto del archivo, o null si falta, no se puede leer o pasa de 64 KiB. */
  private static String readConfig(Path config) {
    try {
      // The size is checked first so a big file is never read. Anything over 65536 bytes gives
      // null, which verify reports as SIN_ACCESO. verify itself also rejects text over 8192 chars.
      return Files.size(config) > 64 * 1024 ? null : Files.readString(config, StandardCharsets.UTF_8);
    } catch (Exception absent) {
      return null;
    }
  }
}
