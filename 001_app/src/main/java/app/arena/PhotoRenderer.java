package app.arena;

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

/**
 * Pinta las fotos de las recetas (ver {@link TextureRecipes}) con {@link ShadowRenderer}, con las
 * texturas de los packs, y guarda en memoria lo ya pintado.
 */
public final class PhotoRenderer {

    private static final Logger log = LoggerFactory.getLogger("plantilla/fotos");

    /** Texturas ya leidas, por ruta (vacio si faltan, para no volver a buscarlas). */
    private static final Map<String, Optional<ShadowRenderer.ShadowImage>> imageCache = new ConcurrentHashMap<>();

    private final Function<String, ModelDefinition.Model> recipeLookup;

    private final ShadowRenderer.ShadowMode view;

    private final int size;

    private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();

    /**
     * @param lookup receta por llave
     * @param view   la vista con la que se pinta
     * @param size   el lado en pixeles del cuadro cuadrado
     */
    public PhotoRenderer(Function<String, ModelDefinition.Model> lookup, ShadowRenderer.ShadowMode view, int size) {
        this.recipeLookup = Objects.requireNonNull(lookup, "recetas");
        this.view = Objects.requireNonNull(view, "vista");
        this.size = size;
    }

    /**
     * Pinta la foto de una receta (el nombre puede traer la extension .tga) y la guarda.
     *
     * @return los bytes de la imagen, o null si no hay receta o si falta su textura
     */
    public byte[] renderPng(String name) {
        // "foo.tga" and "foo" resolve to the same recipe and the same cache entry. A null name
        // throws here.
        String key = name.endsWith(".tga") ? name.substring(0, name.length() - 4) : name;
        // The recipe is checked before the cache, so an unknown key is never stored.
        if (recipeLookup.apply(key) == null) {
            return null; // receta desconocida
        }
        byte[] cached = pngCache.get(key);
        if (cached != null) {
            return cached;
        }
        // Two calls racing on the same key can both render; the later put replaces the earlier
        // bytes.
        int[] pixels = ShadowRenderer.renderShadow(
                key, recipeLookup, PhotoRenderer::loadCachedImage, size, view);
        // Failures are not stored in pngCache, so every call for this key renders again.
        if (pixels == null) {
            // sin la textura no hay nada que pintar
            log.warn("la foto {} no se pudo pintar: falta su textura", key);
            return null;
        }
        byte[] png = TgaEncoder.encode(pixels, size, size);
        pngCache.put(key, png);
        return png;
    }

    /** Lee una textura de los packs una sola vez y despues la comparte (incluso los que falten). */
    private static ShadowRenderer.ShadowImage loadCachedImage(String path) {
        // Optional is needed because ConcurrentHashMap holds no null values: a null from
        // computeIfAbsent would store nothing and the read would repeat. The map is static, shared
        // by all instances and never cleared, so misses stay misses.
        return imageCache.computeIfAbsent(path, p -> Optional.ofNullable(loadImage(p))).orElse(null);
    }

    /** Lee una textura de los packs como pixeles ARGB (null si falta). */
    private static ShadowRenderer.ShadowImage loadImage(String path) {
        ResourceLocation loc = ResourceLocation.m_135820_(path);
        if (loc == null) {
            return null;
        }
        try (InputStream in = Minecraft.m_91087_()
                .m_91098_()
                .m_215593_(loc)
                .m_215507_()) {
            try (NativeImage img = NativeImage.m_85058_(in)) {
                int w = img.m_84982_(), h = img.m_85084_();
                int[] px = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // NativeImage trabaja en ABGR: se cambian rojo y azul para pasar a ARGB
                        int abgr = img.m_84985_(x, y);
                        // Example: ABGR 0xFF112233 becomes ARGB 0xFF332211. The 0xFF mask drops
                        // the sign bits that >> copies in.
                        px[y * w + x] = (abgr & 0xFF00FF00)
                                | ((abgr & 0xFF) << 16)
                                | ((abgr >> 16) & 0xFF);
                    }
                }
                return new ShadowRenderer.ShadowImage(w, h, px);
            }
        } catch (Exception e) {
            log.info("no esta la textura {}: {}", path, e.toString());
            return null;
        }
    }
}
