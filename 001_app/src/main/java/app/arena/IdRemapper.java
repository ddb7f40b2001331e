/*
 * Moves content between two mod id prefixes. convertPrefix swaps a leading "panetonlive_" for
 * "tlj_", and the other methods apply it to a namespace, usually the current mod id, to get the
 * second one; they skip migration or return null when that prefix is absent. Registry entries are
 * remapped on missing-mapping events, saved data and files are carried to the current name on
 * first load, and entity tags and persistent keys are rewritten when an entity joins a level.
 */
package app.arena;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.minecraftforge.registries.RegistryManager;

import org.slf4j.LoggerFactory;

public final class IdRemapper {
    static final String OLD_PREFIX = "panetonlive_";
    static final String NEW_PREFIX = "tlj_";

    private IdRemapper() {
    }

    /**
     * Returns null unless the id starts with the old prefix; e.g. "panetonlive_demo" becomes
     * "tlj_demo", while "tlj_demo" or null give null.
     */
    public static String convertPrefix(String oldId) {
        if (oldId == null || !oldId.startsWith(OLD_PREFIX)) {
            return null;
        }
        return NEW_PREFIX + oldId.substring(OLD_PREFIX.length());
    }

    public static ResourceLocation remapLocation(ResourceLocation loc, String newNs) {
        String oldNs = convertPrefix(newNs);
        // The location must be in the namespace derived from newNs, and only its path is kept, so
        // "tlj_demo:ring" with newNs "panetonlive_demo" yields "panetonlive_demo:ring".
        if (loc == null || oldNs == null || !oldNs.equals(loc.m_135827_())) {
            return null;
        }
        return new ResourceLocation(newNs, loc.m_135815_());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void onMissingMappings(MissingMappingsEvent event) {
        String newNs = ModEntry.getModId();
        String oldNs = convertPrefix(newNs);
        if (oldNs == null) {
            return;
        }
        ResourceKey regKey = event.getKey();
        IForgeRegistry registry = (IForgeRegistry) RegistryManager.ACTIVE.getRegistry(regKey);
        int remapped = 0;
        // Only mappings in the derived namespace are visited, and each one is remapped only if the
        // same path already exists in the active registry; the rest are left untouched.
        for (MissingMappingsEvent.Mapping mapping
                : (List<MissingMappingsEvent.Mapping>) event.getMappings(regKey, oldNs)) {
            ResourceLocation target = remapLocation(mapping.getKey(), newNs);
            if (target != null && registry != null && registry.containsKey(target)) {
                mapping.remap(registry.getValue(target));
                remapped++;
            }
        }
        LoggerFactory.getLogger("panetonlive/nombres")
                .info("[nombres] {}: {} remapeados de {} a {}", regKey.m_135782_(), remapped, oldNs, newNs);
    }

    public static <T extends SavedData> T loadOrCreateData(
            DimensionDataStorage storage,
            Function<CompoundTag, T> loader,
            Supplier<T> factory,
            String id) {

        return loadDataWithMigration(ModEntry.getModId(), storage, loader, factory, id);
    }

    // Data saved under the other prefix is copied to the current name and marked dirty.
    public static <T extends SavedData> T loadDataWithMigration(
            String newNs,
            DimensionDataStorage storage,
            Function<CompoundTag, T> loader,
            Supplier<T> factory,
            String id) {
        String newId = newNs + id;
        // A copy under the current id wins outright, so the old-prefix copy is read only while the
        // new one is missing.
        T data = storage.m_164858_(loader, newId);
        if (data != null) {
            return data;
        }
        String oldNs = convertPrefix(newNs);
        T migrated = oldNs == null ? null : storage.m_164858_(loader, oldNs + id);
        if (migrated != null) {
            // Registering the migrated object under the new id makes later loads find it there;
            // this method never deletes the old entry.
            storage.m_164855_(newId, migrated);
            migrated.m_77762_();
            return migrated;
        }
        return storage.m_164861_(loader, factory, newId);
    }

    public static Path resolveMigratedPath(Path dir, String suffix) {
        return resolveMigratedPath(dir, suffix, ModEntry.getModId());
    }

    // Moves a file found under the other prefix to the current name; keeps using it there if the move fails.
    static Path resolveMigratedPath(Path dir, String suffix, String newNs) {
        Path newPath = dir.resolve(newNs + suffix);
        String oldNs = convertPrefix(newNs);
        // An existing file under the new name always takes priority, even if an old-prefix file is
        // also present.
        if (oldNs == null || Files.exists(newPath)) {
            return newPath;
        }
        Path oldPath = dir.resolve(oldNs + suffix);
        if (!Files.exists(oldPath)) {
            return newPath;
        }
        try {
            // ATOMIC_MOVE either renames fully or fails, so on failure the old file is still
            // intact and its path is returned.
            Files.move(oldPath, newPath, StandardCopyOption.ATOMIC_MOVE);
            return newPath;
        } catch (IOException | UnsupportedOperationException ignored) {
            return oldPath;
        }
    }

    public static String renameWithPrefix(String text, String oldNs) {
        String newNs = convertPrefix(oldNs);
        // Needs the text to start with oldNs plus an underscore; e.g. oldNs "panetonlive_demo"
        // turns "panetonlive_demo_hp" into "tlj_demo_hp".
        if (text == null || newNs == null || !text.startsWith(oldNs + "_")) {
            return null;
        }
        return newNs + text.substring(oldNs.length());
    }

    public static String revertPrefix(String text, String newNs) {
        String oldNs = convertPrefix(newNs);
        // Mirror of renameWithPrefix keyed by the current namespace: newNs "panetonlive_demo"
        // turns "tlj_demo_hp" into "panetonlive_demo_hp" by cutting oldNs.length() characters.
        if (text == null || oldNs == null || !text.startsWith(oldNs + "_")) {
            return null;
        }
        return newNs + text.substring(oldNs.length());
    }

    public static void onEntityJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        String newNs = ModEntry.getModId();
        if (convertPrefix(newNs) == null) {
            return;
        }
        // Iterating over copies lets the loop remove and add tags without changing the collection
        // it walks.
        for (String tag : List.copyOf(entity.m_19880_())) {
            String fixed = revertPrefix(tag, newNs);
            if (fixed == null) {
                continue;
            }
            entity.m_20137_(tag);
            entity.m_20049_(fixed);
        }
        CompoundTag data = entity.getPersistentData();
        for (String key : List.copyOf(data.m_128431_())) {
            String fixed = revertPrefix(key, newNs);
            // A value already under the fixed key is kept and the old-prefix key stays as is, so
            // nothing is overwritten; tags have no such guard.
            if (fixed == null || data.m_128441_(fixed)) {
                continue;
            }
            data.m_128365_(fixed, data.m_128423_(key));
            data.m_128473_(key);
        }
    }
}
