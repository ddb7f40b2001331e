/*
 * Draws one HUD layer through a native renderer built from markup text, and a false return tells
 * the caller to draw its Java fallback. render opens the native handle lazily via ensureOpen, lets
 * the caller fill values through the setter, then asks the native side to draw. Any failure sets a
 * sticky flag and closes the handle, so later frames stay on the fallback.
 */
package oneblock;

import app.arena.HudNativeLibrary;
import com.mojang.logging.LogUtils;
import com.cyrenex.hud.nativebridge.NativeHudBridge;

import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.Logger;

public final class HudLayer implements AutoCloseable
{
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Five seconds, 5,000,000,000 ns, before the single reload retry.
     */
    private static final long FALLBACK_DELAY_NANOS = 5L * 1_000_000_000L;
    private final String rmlSource;
    private long handle;
    private HudSetter document;
    /**
     * Once set, ensureOpen refuses for the rest of this object's life, and close does not clear
     * it.
     */
    private boolean fallbackForced;
    private boolean retryPending;
    private boolean retryUsed;
    private long retryDeadline;

    public HudLayer(String rml)
    {
        this.rmlSource = Objects.requireNonNull(rml, "rml");
    }

    public boolean render(int width, int height, int mouseButtons,
                          Consumer<HudSetter> update)
    {
        Objects.requireNonNull(update, "actualizar");

        if (!ensureOpen(width, height))
        {
            return false;
        }

        try
        {
            update.accept(document);

            if (NativeHudBridge.nativeRender(handle, width, height, mouseButtons))
            {
                return true;
            }

            LOG.warn("[interfaz] una capa RmlUi fallo al dibujarse; queda su respaldo en Java: {}",
                    NativeHudBridge.nativeLastError());
        }
        catch (Throwable throwable)
        {
            LOG.warn("[interfaz] una capa RmlUi fallo al actualizarse; queda su respaldo en Java",
                    throwable);
        }

        // The flag is set before close so the next frame does not reopen the handle.
        fallbackForced = true;
        close();
        return false;
    }

    private boolean ensureOpen(int width, int height)
    {
        if (fallbackForced
                || Boolean.getBoolean("tlg.hud.forceJavaFallback")
                || Boolean.getBoolean("tlg.hud.forceOverlayJavaFallback"))
        {
            return false;
        }

        if (handle != 0L)
        {
            return true;
        }

        // Tras un fallo de carga se reintenta una sola vez, pasado FALLBACK_DELAY_NANOS.
        if (retryPending)
        {
            if (HudNativeLibrary.isLoaded())
            {
                retryPending = false;
            }
            else if (retryUsed || System.nanoTime() < retryDeadline)
            {
                return false;
            }
            else
            {
                retryUsed = true;
            }
        }
        if (!HudNativeLibrary.isLoaded())
        {
            // A first miss at time t arms the retry with deadline t+5 s. Calls before then return
            // early above, the first call after it spends retryUsed and checks again, and a second
            // miss lands here again.
            retryPending = true;
            // Set only once, so a failed retry does not push the deadline forward.
            if (retryDeadline == 0L)
            {
                retryDeadline = System.nanoTime() + FALLBACK_DELAY_NANOS;
            }
            LOG.warn("[interfaz] la DLL de RmlUi no cargo; la capa usa Java: {}",
                    HudNativeLibrary.loadError());
            return false;
        }
        retryPending = false;

        String fontPath = FontResolver.fontPath();
        // A missing font is final for this layer, unlike a missing library, which gets one retry.
        if (fontPath == null)
        {
            fallbackForced = true;
            LOG.warn("[interfaz] no hay letra para RmlUi; la capa usa Java");
            return false;
        }

        handle = NativeHudBridge.nativeCreate(width, height, fontPath,
                FontResolver.resolveRml(rmlSource), false);
        // A zero handle means creation failed, and zero also marks the layer as closed.
        if (handle == 0L)
        {
            fallbackForced = true;
            LOG.warn("[interfaz] la capa RmlUi no abrio; usa Java: {}",
                    NativeHudBridge.nativeLastError());
            return false;
        }

        // The setter is bound to this handle and dropped on close.
        document = new NativeHudSetter(handle);
        LOG.info("[interfaz] capa RmlUi abierta ({})", handle);
        return true;
    }

    @Override
    public void close()
    {
        // Repeated calls are harmless, because only an open handle is destroyed.
        if (handle != 0L)
        {
            NativeHudBridge.nativeDestroy(handle);
            handle = 0L;
            document = null;
        }
    }
}
