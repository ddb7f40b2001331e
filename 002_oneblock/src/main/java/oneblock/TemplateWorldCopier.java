/*
 * Creates a world by copying the template stored in the mod's jar, then passes the folder to the
 * next handler. open reads the file manifest once and keeps it, together with the template path.
 * Each create copies those files into the target folder and only then calls the next handler with
 * the same arguments.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.slf4j.Logger;

/**
 * Creates the world by copying the template saved inside the mod's jar, then
 * hands the new folder to the next handler.
 */
public final class TemplateWorldCopier implements WorldCreationHandler {
    private static final Logger log = LogUtils.getLogger();

    private final Path templatePath;
    private final List<String> fileNames;
    private final WorldCreationHandler next;

    private TemplateWorldCopier(Path templatePath, List<String> fileNames, WorldCreationHandler next) {
        this.templatePath = templatePath;
        this.fileNames = fileNames;
        this.next = next;
    }

    /** Opens the copier over the mod's template, or returns null when the mod or its file list is missing. */
    public static TemplateWorldCopier open(String modId, WorldCreationHandler next) {
        // Returns null when the mod is not loaded, which lets callers fall back to another
        // handler.
        IModFileInfo jar = ModList.get().getModFileById(modId);
        if (jar == null) return null;
        Path manifest = jar.getFile().findResource("tlj_mundo", "archivos.txt");
        // A missing manifest also yields null, but a manifest that exists and cannot be read
        // throws.
        if (!Files.isRegularFile(manifest)) return null;
        try {
            List<String> fileNames = WorldCopier.parseFileList(Files.readString(manifest, StandardCharsets.UTF_8));
            Path templatePath = jar.getFile().findResource("tlj_mundo", "guardado");
            return new TemplateWorldCopier(templatePath, fileNames, next);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public void create(Minecraft client, String folder) {
        // The two-argument form forwards null creation text and null rules.
        create(client, folder, null, null);
    }

    @Override
    public void create(Minecraft client, String folder, String creation, WorldSettings rules) {
        // This is the same base directory that WorldEntryHandler passes to resolveFolderName, so
        // the copy lands where the world will be looked for.
        Path target = client.m_91392_().m_78257_().resolve(folder);
        try {
            // If the copy fails the exception propagates and the next handler is never called.
            WorldCopier.copyWorld(templatePath, fileNames, target);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        log.info("[mundo] Copiado el mundo de plantilla a {} ({} archivos)", folder, fileNames.size());
        next.create(client, folder, creation, rules);
    }
}
