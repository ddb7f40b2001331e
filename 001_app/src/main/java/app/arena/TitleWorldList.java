/*
 * Renames worlds on the title screen list to the names given by the app's mundos.json. refresh
 * walks the candidate files in order, read parses the first usable one, and each entry parsed by
 * WorldManifest is passed to rename, which rewrites a world's stored name only when it is on disk
 * and differs.
 */
package app.arena;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.slf4j.Logger;

/**
 * La lista de mundos de la portada segun la app: {@code mundos.json}
 * ({@code {"mundos":[{"carpeta","nombre"}]}}) pone a cada mundo que ya existe el nombre que le da la app.
 */
public final class TitleWorldList {
    private static final Logger LOGGER = LogUtils.getLogger();

    private TitleWorldList() {
    }

    /** Lee el primer mundos.json valido y renombra los mundos que lista. */
    public static void refresh(Minecraft mc, List<Path> candidates) {
        // The first file with a "mundos" array wins even if none of its entries leads to a rename.
        // Later candidates are never read, and if no file is usable nothing happens.
        for (Path file : candidates) {
            JsonArray worlds = read(file);
            if (worlds == null) continue;
            for (JsonElement element : worlds) {
                // Non-object elements, entries that fail to parse, and entries without a name are
                // skipped, and the rest of the list still runs.
                WorldManifest entry = element.isJsonObject() ? WorldManifest.parse(element.toString()) : null;
                if (entry != null && entry.name() != null) rename(mc, entry.folder(), entry.name());
            }
            return;
        }
    }

    private static JsonArray read(Path file) {
        try {
            // A missing path, a non-regular file or one over 64 KiB counts as unusable. Any read
            // or parse exception also returns null, so refresh moves on to the next candidate.
            if (!Files.isRegularFile(file) || Files.size(file) > 65536) return null;
            JsonObject root = MessageCodec.parseObject(Files.readString(file, StandardCharsets.UTF_8).strip());
            return root != null && root.get("mundos") instanceof JsonArray list ? list : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void rename(Minecraft mc, String folder, String name) {
        // Only worlds that are already on disk are touched; a missing one is skipped.
        if (!WorldCopier.hasWorld(mc.m_91392_().m_78257_().resolve(folder))) return;
        // The access is opened in try-with-resources so it is closed on both the rename path and
        // the error path.
        try (LevelStorageSource.LevelStorageAccess access = mc.m_91392_().m_78260_(folder)) {
            LevelSummary summary = access.m_78308_();
            // The name is written only when it differs, so a refresh with the same names leaves
            // the worlds untouched.
            if (summary != null && !name.equals(summary.m_78361_())) {
                access.m_78297_(name);
                LOGGER.info("[mundo] {} se llama en la portada como en la app", folder);
            }
        } catch (Exception error) {
            // A failure is logged and only affects this world; refresh goes on with the remaining
            // entries.
            LOGGER.warn("[mundo] No se pudo renombrar {} en la lista de la portada", folder, error);
        }
    }
}
