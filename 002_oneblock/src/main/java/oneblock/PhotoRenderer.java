/*
 * Renders a named model into a square icon of size by size pixels through ModelRasterizer, encodes
 * it as TGA and caches the bytes per renderer instance. Models come from the recipes function.
 * Textures are read from the game's resource manager, converted from ABGR to ARGB, and kept in a
 * static cache shared by all instances. render returns null when the name is unknown or a texture
 * is missing.
 */
package oneblock;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PhotoRenderer {

    private static final Logger LOG = LoggerFactory.getLogger("plantilla/fotos");

    /**
     * ConcurrentHashMap.computeIfAbsent stores nothing when the function returns null. Wrapping in
     * Optional therefore records failed loads as empty, so they are not retried.
     */
    private static final Map<String, Optional<ModelRasterizer.Bitmap>> TEXTURE_CACHE = new ConcurrentHashMap<>();

    private final Function<String, CubeModel.PartModel> recipes;
    private final ModelRasterizer.FaceMode view;
    private final int size;
    /**
     * Kept per instance because the encoded bytes depend on this renderer's view and size.
     */
    private final Map<String, byte[]> encodedCache = new ConcurrentHashMap<>();

    public PhotoRenderer(Function<String, CubeModel.PartModel> recipes,
                         ModelRasterizer.FaceMode view, int size) {
        this.recipes = Objects.requireNonNull(recipes, "recetas");
        this.view = Objects.requireNonNull(view, "vista");
        this.size = size;
    }

    public byte[] render(String path) {
        // Strips a ".tga" suffix so that "cara-zombi.tga" and "cara-zombi" share the recipe lookup
        // and cache entry.
        final String base = path.endsWith(".tga") ? path.substring(0, path.length() - 4) : path;
        if (recipes.apply(base) == null) return null;

        final byte[] cached = encodedCache.get(base);
        if (cached != null) return cached;

        final int[] pixels = ModelRasterizer.renderIcon(
                base, recipes, PhotoRenderer::cachedTexture, size, view);
        // A failed render is not stored in encodedCache.
        if (pixels == null) {
            LOG.warn("la foto {} no se pudo pintar: falta su textura", base);
            return null;
        }
        final byte[] tga = app.arena.TgaEncoder.encode(pixels, size, size);
        encodedCache.put(base, tga);
        return tga;
    }

    private static ModelRasterizer.Bitmap cachedTexture(String path) {
        return TEXTURE_CACHE
                .computeIfAbsent(path, key -> Optional.ofNullable(loadTexture(key)))
                .orElse(null);
    }

    private static ModelRasterizer.Bitmap loadTexture(String path) {
        final ResourceLocation location = ResourceLocation.m_135820_(path);
        if (location == null) return null;
        try (InputStream stream =
                     Minecraft.m_91087_().m_91098_().m_215593_(location).m_215507_();
             NativeImage image = NativeImage.m_85058_(stream)) {
            final int width = image.m_84982_();
            final int height = image.m_85084_();
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // NativeImage pixels are ABGR; swap red and blue to get ARGB.
                    final int abgr = image.m_84985_(x, y);
                    // Worked example: 0xFF0000FF becomes 0xFF000000 | 0x00FF0000 | 0x00 =
                    // 0xFFFF0000. The & 0xFF mask removes any sign bits the >> shift carries in.
                    pixels[y * width + x] = (abgr & 0xFF00FF00)
                            | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
                }
            }
            return new ModelRasterizer.Bitmap(width, height, pixels);
        } catch (Exception ex) {
            LOG.info("no esta la textura {}: {}", path, ex.toString());
            return null;
        }
    }
}
