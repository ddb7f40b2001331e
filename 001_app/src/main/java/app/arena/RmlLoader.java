package app.arena;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Carga una pantalla RML + RCSS desde los recursos del juego, rellena los
 * textos [[ID]], pega el estilo en su hueco y enlaza las imagenes. No llama
 * nada de RmlUi aqui: ensamblar es puro texto.
 */
public final class RmlLoader {
    private RmlLoader() {}

    /** Marcas [[ID]] de texto dentro del RML. */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[\\[([A-Za-z0-9_.-]+)]]");

    /** Pega el contenido del RCSS en el hueco indicado del RML. Puro texto. */
    public static String replaceMarker(String rml, String marker, String rcss) {
        // A missing marker throws instead of returning the RML unchanged. Every occurrence of the
        // marker receives the stylesheet, and a null rcss inserts nothing.
        if (rml == null || !rml.contains(marker)) {
            throw new IllegalArgumentException("El RML no tiene la marca " + marker);
        }
        return rml.replace(marker, rcss == null ? "" : rcss);
    }

    /** Sustituye cada [[TAG]] por su texto saneado. Puro texto. */
    public static String fillPlaceholders(String rml, Function<String, String> textos) {
        final Matcher matcher = TAG_PATTERN.matcher(rml);
        final StringBuilder result = new StringBuilder(rml.length());
        while (matcher.find()) {
            final String texto = textos.apply(matcher.group(1));
            // A single unresolved tag aborts the whole screen. The lookup passed by loadScreen
            // always returns null, so that path fails on the first [[ID]] found in the RML.
            if (texto == null) {
                throw new IllegalArgumentException("El diseno pide el texto " + matcher.group(1) + " y no existe");
            }
            // quoteReplacement keeps $ and \ literal. Without it, appendReplacement would read
            // them as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(TextSanitizer.sanitize(texto)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Lee el RML y el RCSS de una pantalla desde los recursos (sin textos).
     * Quien necesite textos usa {@link #loadScreenWithTexts}.
     */
    public static String loadScreen(String namespace, String folder, String name, String css) throws IOException {
        return loadScreenWithTexts(namespace, folder, name, css, key -> null);
    }

    /** Lee el RML y el RCSS desde los recursos y los deja listos (sin imagenes locales de respaldo). */
    public static String loadScreenWithTexts(String namespace, String folder, String name,
                                             String cssMarker, Function<String, String> textos) throws IOException {
        return loadScreenFull(namespace, folder, name, cssMarker, textos, nombre -> null);
    }

    /**
     * Lee el RML y el RCSS desde los recursos, rellena los textos [[TAG]] y
     * enlaza las imagenes referenciadas como __IMAGENES__/archivo.tga con
     * rutas de archivos en cache.
     */
    public static String loadScreenFull(String namespace, String folder, String name,
                                        String cssMarker, Function<String, String> textos,
                                        Function<String, byte[]> localImages) throws IOException {
        // "ui" and "ui/" give the same ids, for example ns:ui/name.rml.
        final String prefix = folder.endsWith("/") ? folder : folder + "/";
        final ResourceLocation rmlId = ResourceLocation.m_135820_(namespace + ":" + prefix + name + ".rml");
        final ResourceLocation rcssId = ResourceLocation.m_135820_(namespace + ":" + prefix + name + ".rcss");
        // Tags are filled before the stylesheet is pasted, so [[ID]] marks inside the RCSS are
        // left as they are.
        final String base = fillPlaceholders(readText(rmlId), textos);
        final String withCss = replaceMarker(base, cssMarker, readText(rcssId));
        // Images are resolved last, so __IMAGENES__ references that come from the RCSS are also
        // rewritten.
        return ImageAssets.inlineImages(
                withCss,
                ImageAssets.imageCacheFile(namespace, prefix),
                ImageAssets.fallbackLoader(
                        archivo -> readBytes(ResourceLocation.m_135820_(namespace + ":" + prefix + archivo)),
                        localImages));
    }

    private static byte[] readBytes(ResourceLocation id) {
        if (id == null) return null;
        try (final InputStream stream = Minecraft.m_91087_().m_91098_().m_215593_(id).m_215507_()) {
            // Un byte de mas para que las imagenes demasiado grandes se descarten al escribirlas.
            return stream.readNBytes(ImageAssets.MAX_IMAGE_BYTES + 1);
        } catch (IOException | RuntimeException ignored) {
            // Any failure returns null, which fallbackLoader treats as a missing image.
            return null;
        }
    }

    private static String readText(ResourceLocation id) throws IOException {
        // Nothing is caught here, so an IOException reaches the caller and aborts the screen.
        try (final InputStream stream = Minecraft.m_91087_().m_91098_().m_215593_(id).m_215507_()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
