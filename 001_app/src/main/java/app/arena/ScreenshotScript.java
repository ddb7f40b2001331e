package app.arena;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guion de fotos para documentación: solo fuera de producción; en producción no hace nada.
 *
 * <p>Lee líneas de un archivo de órdenes en la carpeta del juego. Líneas:
 * <ul>
 *   <li>{@code /algún comando} — se envía como comando del jugador.</li>
 *   <li>{@code esperar N} — espera N ticks (entre 1 y 6000).</li>
 *   <li>{@code foto NOMBRE} — guarda {@code screenshots/NOMBRE.png} (lista que se reporta).</li>
 *   <li>{@code interfaz no} — esconde la interfaz; cualquier otro {@code interfaz ...} la muestra.</li>
 * </ul>
 *
 * <p>Se pueden registrar comandos extra con {@link #registerCommand} sin modificar esta clase.
 * Errores de línea = aviso en el log.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class ScreenshotScript {

  /**
   * Holds only static state and handlers, so it is never instantiated.
   */
  private ScreenshotScript() {
  }

  private static final Logger LOGGER = LoggerFactory.getLogger("panetonlive_plantilla/fotografo");

  /** Archivo de órdenes que se busca en la carpeta del juego. */
  public static final String SCRIPT_FILE = "panetonlive-ordenes.txt";

  /** Archivo de aviso que se escribe al terminar el guion (lista de fotos como contenido). */
  public static final String DONE_FILE = "panetonlive-ordenes.hecho";

  /** Tope de líneas por guion. */
  static final int MAX_LINES = 2000;

  /** Cada cuántos ticks revisa si apareció un guion nuevo. */
  static final int CHECK_INTERVAL = 10;

  /** Tope de espera por línea. */
  static final int MAX_WAIT_TICKS = 6_000;

  /** Comandos extra registrados por nombre. */
  private static final Map<String, Consumer<String>> COMMANDS = new ConcurrentHashMap<>();

  /**
   * Queue, shot list and counters are read and changed only from onClientTick and the helpers it
   * calls.
   */
  private static final Deque<String> QUEUE = new ArrayDeque<>();
  private static final List<String> SHOTS = new ArrayList<>();
  private static int waitTicks = 0;
  private static int tickCounter = 0;
  private static boolean running = false;

  /** Registra un comando extra del guion por su primera palabra; ignora nombres en blanco y null. */
  public static void registerCommand(final String name, final Consumer<String> handler) {
    if (name != null && !name.isBlank() && handler != null) {
      COMMANDS.put(name, handler);
    }
  }

  /**
   * Fuera de producción, al final de cada tick del cliente: busca un guion nuevo o avanza el
   * que está en curso.
   */
  @SubscribeEvent
  public static void onClientTick(final TickEvent.ClientTickEvent event) {
    if (FMLEnvironment.production || event.phase != TickEvent.Phase.END) {
      return;
    }
    final Minecraft minecraft = Minecraft.m_91087_();
    // Nothing runs while f_91074_ is null, because sending a command needs it.
    if (minecraft.f_91074_ == null) {
      return;
    }
    if (!running) {
      // Looks for a new script only every tenth idle tick and never while one is running.
      if (++tickCounter % CHECK_INTERVAL == 0) {
        loadScript(minecraft.f_91069_.toPath());
      }
      return;
    }
    // A wait of N resumes N ticks later. For example, esperar 20 set on tick T runs the next line
    // on tick T+20.
    if (waitTicks > 0) {
      waitTicks--;
      // Se espera antes de la siguiente línea.
      if (waitTicks > 0) {
        return;
      }
    }
    // Se ejecuta todo hasta un comando que pida tiempo o hasta el fin del guion.
    while (!QUEUE.isEmpty() && waitTicks == 0) {
      executeLine(minecraft, QUEUE.poll().trim());
    }
    // Guion terminado: se escribe el aviso con la lista de fotos.
    if (QUEUE.isEmpty() && waitTicks == 0) {
      writeDoneMarker(minecraft.f_91069_.toPath());
    }
  }

  private static void executeLine(final Minecraft minecraft, final String line) {
    if (line.isEmpty() || line.startsWith("#")) {
      return;
    }
    try {
      if (line.startsWith("/")) {
        // Se envía como comando del jugador.
        minecraft.f_91074_.f_108617_.m_246623_(line.substring(1));
        // Leaves one tick for the command to take effect before the next line.
        waitTicks = 1;
      } else if (line.startsWith("esperar ")) {
        // For example, 0 or -5 becomes 1 and 99999 becomes 6000. A non-number throws and is caught
        // below, so there is no wait.
        waitTicks = Math.max(1,                   // acotado entre 1 y MAX_WAIT_TICKS
            Math.min(MAX_WAIT_TICKS, Integer.parseInt(line.substring(8).trim())));
      } else if (line.startsWith("foto ")) {
        // For example, mi foto/1 becomes mi_foto_1.png. A bare foto with no space falls through to
        // the registered commands.
        String name = line.substring(5).trim().replaceAll("[^a-zA-Z0-9_.-]", "_");
        name += ".png";
        Screenshot.m_92295_(minecraft.f_91069_, name, minecraft.m_91385_(), component -> { });
        SHOTS.add("screenshots/" + name);
        waitTicks = 1;
      } else if (line.startsWith("interfaz ")) {
        // “interfaz no” esconde la interfaz, cualquier otra cosa la muestra.
        minecraft.f_91066_.f_92062_ = line.endsWith("no");
      } else {
        // Comandos registrados con registerCommand; los desconocidos van al log.
        final int space = line.indexOf(' ');
        // The first word must match a registered name exactly. Built-in prefixes are checked
        // first, so a handler named foto only receives a bare foto.
        final String command = space < 0 ? line : line.substring(0, space);
        final Consumer<String> handler = COMMANDS.get(command);
        if (handler != null) {
          handler.accept(space < 0 ? "" : line.substring(space + 1).trim());
        } else {
          LOGGER.warn("[fotografo] linea desconocida: {}", line);
        }
      }
    } catch (final RuntimeException exception) {
      // Any line failure, including one from a handler, is logged and the script goes on with the
      // next line.
      LOGGER.warn("[fotografo] la linea «{}» fallo: {}", line, exception.toString());
    }
  }

  private static void loadScript(final Path gameDir) {
    final Path script = gameDir.resolve(SCRIPT_FILE);
    if (!Files.isRegularFile(script)) {
      return;
    }
    try {
      final List<String> lines = Files.readAllLines(script, StandardCharsets.UTF_8);
      Files.delete(script); // se consume ANTES de ejecutar: si se cae el cliente, no repite
      Files.deleteIfExists(gameDir.resolve(DONE_FILE)); // un aviso viejo no cuenta por el nuevo
      SHOTS.clear();
      QUEUE.clear();
      // Lines after the first 2000 are dropped without a warning.
      QUEUE.addAll(lines.subList(0, Math.min(lines.size(), MAX_LINES)));
      // Only set after reading and deleting both succeed. If the delete fails, the file stays and
      // is retried every check.
      running = true;
    } catch (final IOException | RuntimeException exception) {
      LOGGER.warn("[fotografo] no se pudo leer el guion: {}", exception.toString());
    }
  }

  private static void writeDoneMarker(final Path gameDir) {
    // Cleared before writing, so a failed write still ends the script.
    running = false;
    try {
      Files.write(gameDir.resolve(DONE_FILE), SHOTS, StandardCharsets.UTF_8);
    } catch (final IOException exception) {
      LOGGER.warn("[fotografo] no se pudo escribir el aviso: {}", exception.toString());
    }
  }

}
