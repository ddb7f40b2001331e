/*
 * Keeps one paintable canvas per string key, each pairing a PixelCanvas with a DynamicTexture
 * registered in the client texture manager under its own resource location. getLocation creates a
 * canvas and paints it once per key, then returns its location. getCanvas creates a canvas without
 * painting it, and callers redraw it through repaintIfDue. When getLocation finds the map full,
 * every texture is released first.
 */
package oneblock;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Caché de lienzos pintables de la tienda, indexados por clave. Al llenarse se vacía entera.
 */
final class PaintingCache {

    static final class Canvas {
        final PixelCanvas size;
        final ResourceLocation location;
        private final DynamicTexture texture;
        /**
         * Starting far in the past makes the first repaintIfDue call always paint.
         */
        private double lastPaint = -1e18;

        Canvas(PixelCanvas size, ResourceLocation location, DynamicTexture texture) {
            this.size = size;
            this.location = location;
            this.texture = texture;
        }

        void uploadPixels() {
            NativeImage pixels = texture.m_117991_();
            // Without a pixel image there is nothing to write into, so the upload is skipped.
            if (pixels == null) return;

            int[] pixelsSrc = size.pixels;

            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Source pixels are row-major: on a canvas 10 wide, x=3, y=2 reads index 23.
                    int pixelSrc = pixelsSrc[y * size.width + x];
                    // Se intercambian los canales R y B para el orden de la NativeImage.
                    int pixelDest = ((pixelSrc) & 0xff00ff00) | ((pixelSrc & 0xff) << 16)
                            | ((pixelSrc >> 16) & 0xff);
                    // For example, 0xFF112233 becomes 0xFF332211; the 0xff mask drops the sign
                    // bits that the arithmetic shift brings in.
                    pixels.m_84988_(x, y, pixelDest);
                }
            }

            texture.m_117985_();
        }

        /**
         * Vuelve a pintar el lienzo y lo sube, solo si han pasado al menos {@link #MIN_FRAME_MS}
         * desde la última vez.
         */
        void repaintIfDue(double now, Consumer<PixelCanvas> paint) {
            // With now=1000 and lastPaint=980, the gap is 20, which is under 33, so nothing is
            // painted.
            if (now - lastPaint < MIN_FRAME_MS) {
                return;
            }
            lastPaint = now;
            paint.accept(size);
            uploadPixels();
        }
    }

    private PaintingCache() {}

    private static final Map<String, Canvas> cache = new HashMap<>();
    private static int nextId;

    private static final int MAX_CACHE_SIZE = 256;

    private static final double MIN_FRAME_MS = 33.0;

    private static Canvas createCanvas(int w, int h) {
        NativeImage nativePixels = new NativeImage(NativeImage.Format.RGBA, w, h, false);
        DynamicTexture texture = new DynamicTexture(nativePixels);
        // The counter gives each new canvas a fresh path, even when a key is created again after a
        // clear.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("panetonlive_oneblock",
                "tienda/pintura/" + nextId++);
        Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
        return new Canvas(new PixelCanvas(w, h), location, texture);
    }

    static ResourceLocation getLocation(String key, int w, int h, Consumer<PixelCanvas> paint) {
        Canvas canvas = cache.get(key);
        if (canvas != null) return canvas.location;

        // Clearing before the insert keeps this path at or below 256 entries.
        if (cache.size() >= MAX_CACHE_SIZE) {
            clear();
        }
        canvas = createCanvas(w, h);
        // Painting happens only here, so a key that is already cached returns its old image,
        // whatever w and h are passed.
        paint.accept(canvas.size);
        canvas.uploadPixels();
        cache.put(key, canvas);
        return canvas.location;
    }

    static Canvas getCanvas(String key, int w, int h) {
        return cache.computeIfAbsent(key, k -> createCanvas(w, h));
    }

    static void clear() {
        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        for (Canvas cacheValue : cache.values()) {
            // Each texture is released from the manager before the map forgets its location.
            textureManager.m_118513_(cacheValue.location);
        }
        cache.clear();
    }
}
