package oneblock;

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
 * Fotógrafo por guion para el modo captura (solo fuera de producción).
 *
 * Busca en la carpeta del juego el archivo SCRIPT_FILE, lo borra y ejecuta
 * sus líneas en orden, una cola de órdenes simples (una por línea). Al terminar
 * escribe DONE_FILE con las rutas de las capturas tomadas.
 *
 * Órdenes:
 *   /comando          # comando del cliente
 *   esperar <ticks>   # pausa de 1 a MAX_WAIT_TICKS ticks
 *   foto <nombre>     # captura en screenshots/<nombre>.png
 *   interfaz no       # oculta la interfaz; cualquier otro valor la muestra
 *   <verbo> <args>    # verbo registrado con registerCommand
 *
 * Las líneas vacías o que empiezan con '#' se ignoran.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class ScreenshotScriptRunner
{
    /**
     * The map may be filled from any thread; the fields below are only used from onClientTick and
     * the methods it calls.
     */
    private ScreenshotScriptRunner(){}

    private static final Logger LOG = LoggerFactory.getLogger("canaldemo_plantilla/fotografo");

    public static final String SCRIPT_FILE = "canaldemo-ordenes.txt";

    public static final String DONE_FILE = "canaldemo-ordenes.hecho";

    /** Cap duro contra guiones descontrolados. */
    static final int MAX_SCRIPT_LINES = 2000;

    /** Período de sondeo (ticks) mientras no hay guion. */
    static final int POLL_INTERVAL = 10;

    /** Cap duro de una espera, para que un guion no duerma el día entero. */
    static final int MAX_WAIT_TICKS = 4 * 1500;

    private static final Map<String, Consumer<String>> commands = new ConcurrentHashMap<>();
    private static final Deque<String> pendingLines = new ArrayDeque<>();
    private static final List<String> screenshotPaths = new ArrayList<>();
    private static int waitTicks;
    private static int tickCounter;
    private static boolean scriptActive;

    /** Registra un verbo fuera del núcleo. El nombre se compara entero. */
    public static void registerCommand(String name, Consumer<String> handler)
    {
        // Invalid registrations are dropped silently; registering the same name again replaces its
        // handler.
        if (name == null || name.isBlank() || handler == null)
        {
            return;
        }

        commands.put(name, handler);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Producción: cero tráfico al disco.
        if (FMLEnvironment.production || event.phase != TickEvent.Phase.END)
        {
            return;
        }

        Minecraft client = Minecraft.m_91087_();

        // Nothing is polled or run while client.f_91074_ is null; a running script pauses and
        // resumes at the same line.
        if (client.f_91074_ == null)
        {
            return;
        }

        if (!scriptActive)
        {
            // Sin guion: sondear cada POLL_INTERVAL ticks (~0,5 s).
            if (++tickCounter % POLL_INTERVAL != 0)
            {
                return;
            }

            loadScript(client.f_91069_.toPath());

            return;
        }

        // Con guion: no ejecutar la orden siguiente mientras quede una espera pendiente.
        if (waitTicks > 0 && --waitTicks > 0)
        {
            return;
        }

        // Worked example: "esperar 5" run on tick T sets waitTicks to 5, ticks T+1 to T+4 count it
        // down to 1, and tick T+5 reaches 0 and runs the next line. Lines that set no wait run
        // back to back in the same tick.
        while (!pendingLines.isEmpty() && waitTicks == 0)
        {
            runLine(client, pendingLines.poll().trim());
        }

        // Reached one tick after the last line that set a wait, so a final foto has had its tick
        // before the done file appears. An empty script ends on its first active tick with an
        // empty file.
        if (pendingLines.isEmpty() && waitTicks == 0)
        {
            writeDoneFile(client.f_91069_.toPath());
        }
    }

    private static void runLine(Minecraft client, String line)
    {
        if (line.isEmpty() || line.startsWith("#"))
        {
            return;
        }

        // A RuntimeException from any branch is logged below and the loop goes on, because
        // waitTicks was 0 when the line started and stays 0 unless the line set it.
        try
        {
            // Las líneas con '/' se envían como comando del cliente.
            if (line.startsWith("/"))
            {
                // The leading slash is stripped before sending, and the next line waits one tick.
                client.f_91074_.f_108617_.m_246623_(line.substring(1));
                waitTicks = 1;
            }
            else if (line.startsWith("esperar "))
            {
                // Clamped to 1..MAX_WAIT_TICKS (6000 ticks, about five minutes at the 20 ticks per
                // second implied by POLL_INTERVAL), so 0 or a negative value waits one tick. A
                // non-number throws and the line is skipped.
                waitTicks = Math.max(
                        1, Math.min(MAX_WAIT_TICKS,
                                Integer.parseInt(line.substring("esperar ".length()).trim())));
            }
            else if (line.startsWith("foto "))
            {
                // Every character outside letters, digits, '_', '.' and '-' becomes '_', so "a/b
                // c" is saved as "a_b_c.png" and no name holds a path separator.
                String shot = line.substring("foto ".length()).trim().replaceAll("[^a-zA-Z0-9_.-]", "_") + ".png";

                Screenshot.m_92295_(client.f_91069_, shot, client.m_91385_(), message -> {});

                // Recorded relative to the game folder only once the call returns; a repeated name
                // is listed twice.
                screenshotPaths.add("screenshots/" + shot);
                waitTicks = 1;
            }
            else if (line.startsWith("interfaz "))
            {
                // True whenever the line ends in "no", false for any other ending.
                client.f_91066_.f_92062_ = line.endsWith("no");
            }
            else
            {
                // The verb is everything before the first space and must match a registered name
                // exactly. The handler gets the trimmed rest, or "" when there is none.
                int space = line.indexOf(' ');
                String verb = space < 0 ? line : line.substring(0, space);
                Consumer<String> handler = commands.get(verb);

                if (handler != null)
                {
                    handler.accept(space < 0 ? "" : line.substring(space + 1).trim());
                }
                else
                {
                    LOG.warn("[fotografo] linea desconocida: {}", line);
                }
            }
        }
        catch (RuntimeException exception)
        {
            // Una línea rota NO bloquea el resto del guion.
            LOG.warn("[fotografo] la linea «{}» fallo: {}", line, exception.toString());
        }
    }

    private static void loadScript(Path gameDir)
    {
        Path scriptPath = gameDir.resolve(SCRIPT_FILE);

        if (!Files.isRegularFile(scriptPath))
        {
            return;
        }

        try
        {
            List<String> lines = Files.readAllLines(scriptPath, StandardCharsets.UTF_8);

            // Deleted before queuing so the next poll cannot load it again. If deletion fails,
            // nothing is queued and the file is read again on the next poll.
            Files.delete(scriptPath);
            // Removing the old done file lets its reappearance mark the end of this run.
            Files.deleteIfExists(gameDir.resolve(DONE_FILE));
            screenshotPaths.clear();
            pendingLines.clear();
            // Lines past MAX_SCRIPT_LINES are dropped without a warning.
            pendingLines.addAll(lines.subList(0, Math.min(lines.size(), MAX_SCRIPT_LINES)));
            scriptActive = true;
        }
        catch (IOException | RuntimeException exception)
        {
            LOG.warn("[fotografo] no se pudo leer el guion: {}", exception.toString());
        }
    }

    private static void writeDoneFile(Path gameDir)
    {
        // Cleared first so a failed write still returns to polling.
        scriptActive = false;

        try
        {
            // One recorded path per line, in the order the shots were taken.
            Files.write(gameDir.resolve(DONE_FILE), screenshotPaths, StandardCharsets.UTF_8);
        }
        catch (IOException exception)
        {
            LOG.warn("[fotografo] no se pudo escribir el aviso: {}", exception.toString());
        }
    }
}
