package oneblock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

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

/**
 * Traduccion entre los nombres con prefijo {@code panetonlive_} y los
 * equivalentes con prefijo {@code tlj_}: registros, datos guardados, archivos
 * y tags de entidades.
 */
public final class RegistryNames {
    private RegistryNames() {}

    static final String PREFIX_NEW = "panetonlive_";
    static final String PREFIX_OLD = "tlj_";

    /**
     * Cambia el prefijo {@code panetonlive_} por {@code tlj_}.
     *
     * @return el id con el otro prefijo, o {@code null} si no empieza con {@code panetonlive_}
     */
    public static String oldToNew(String id) {
        // Example: "panetonlive_plantilla" becomes "tlj_plantilla". Null or any other prefix gives
        // null, and every caller then stops.
        if (id == null || !id.startsWith(PREFIX_NEW)) {
            return null;
        }
        return PREFIX_OLD + id.substring(PREFIX_NEW.length());
    }

    /**
     * Pasa una ubicacion del espacio de nombres {@code tlj_} al del mod, con el
     * mismo path.
     *
     * @return la ubicacion del mod, o {@code null} si no es del otro espacio
     */
    public static ResourceLocation remapLocation(ResourceLocation location, String modId) {
        String old = oldToNew(modId);
        // The namespace must match exactly. The path is kept as it is.
        if (location == null || old == null || !old.equals(location.m_135827_())) {
            return null;
        }
        return new ResourceLocation(modId, location.m_135815_());
    }

    /** Remapea las entradas faltantes del otro espacio de nombres a las del mod. */
    public static void remapMissing(MissingMappingsEvent event) {
        String modId = ModBridge.modId();
        String old = oldToNew(modId);
        if (old == null) {
            return;
        }
        ResourceKey registryKey = event.getKey();
        IForgeRegistry registry = (IForgeRegistry) RegistryManager.ACTIVE.getRegistry(registryKey);
        int remapped = 0;
        for (MissingMappingsEvent.Mapping mapping :
                (List<MissingMappingsEvent.Mapping>) event.getMappings(registryKey, old)) {
            ResourceLocation contemporary = remapLocation(mapping.getKey(), modId);
            // An entry is remapped only when the mod's registry has the same path. Others stay
            // missing and are left to Forge's default handling.
            if (contemporary != null && registry != null && registry.containsKey(contemporary)) {
                mapping.remap(registry.getValue(contemporary));
                remapped++;
            }
        }
        // The count logs even when nothing was remapped.
        LoggerFactory.getLogger("panetonlive/nombres").info(
                "[nombres] {}: {} remapeados de {} a {}", registryKey.m_135782_(), remapped, old, modId);
    }

    /**
     * Carga datos guardados con el nombre del mod; si no hay, migra los del
     * otro prefijo, y si tampoco, crea unos nuevos.
     */
    public static <T extends SavedData> T loadSavedData(
            DimensionDataStorage storage, java.util.function.Function<CompoundTag, T> load,
            java.util.function.Supplier<T> create, String name) {
        return loadSavedData(ModBridge.modId(), storage, load, create, name);
    }

    public static <T extends SavedData> T loadSavedData(
            String modId, DimensionDataStorage storage, java.util.function.Function<CompoundTag, T> load,
            java.util.function.Supplier<T> create, String name) {
        // name is appended with no separator, so it must carry its own leading character if one is
        // wanted.
        String contemporary = modId + name;
        T loaded = storage.m_164858_(load, contemporary);
        if (loaded != null) {
            return loaded;
        }
        String old = oldToNew(modId);
        // The other prefix is tried only when nothing is stored under the mod's own name.
        T migrated = old == null ? null : storage.m_164858_(load, old + name);
        if (migrated != null) {
            // La data vieja no se borra.
            storage.m_164855_(contemporary, migrated);
            migrated.m_77762_();
            return migrated;
        }
        return storage.m_164861_(load, create, contemporary);
    }

    /** @see #resolveFile(Path, String, String) */
    public static Path resolveFile(Path directory, String fileName) {
        return resolveFile(directory, fileName, ModBridge.modId());
    }

    /**
     * Ruta del archivo con el prefijo del mod; si no existe y hay uno con el
     * otro prefijo, lo mueve de forma atomica. Si no se puede mover, devuelve
     * el viejo.
     */
    static Path resolveFile(Path directory, String fileName, String modId) {
        Path current = directory.resolve(modId + fileName);
        String old = oldToNew(modId);
        // An existing file under the mod's name always wins. The legacy file is then left
        // untouched.
        if (old == null || Files.exists(current)) {
            return current;
        }
        Path legacy = directory.resolve(old + fileName);
        if (!Files.exists(legacy)) {
            return current;
        }
        try {
            // ATOMIC_MOVE fails rather than falling back to a copy, for example across file
            // systems or when the target now exists. The caller then keeps using the legacy path.
            Files.move(legacy, current, StandardCopyOption.ATOMIC_MOVE);
            return current;
        } catch (IOException | UnsupportedOperationException e) {
            return legacy;
        }
    }

    /**
     * Cambia el prefijo {@code modId_} de un tag por el del otro espacio.
     *
     * @return el tag cambiado, o {@code null} si no es del mod
     */
    public static String toNewName(String tag, String modId) {
        String old = oldToNew(modId);
        if (tag == null || old == null || !tag.startsWith(modId + "_")) {
            return null;
        }
        // Example with mod id "panetonlive_plantilla": "panetonlive_plantilla_x" becomes
        // "tlj_plantilla_x". The underscore survives through the substring.
        return old + tag.substring(modId.length());
    }

    /**
     * Al reves: un tag con el prefijo del otro espacio pasa al del mod.
     *
     * @return el tag cambiado, o {@code null} si no tiene el otro prefijo
     */
    public static String toOldName(String tag, String modId) {
        String old = oldToNew(modId);
        if (tag == null || old == null || !tag.startsWith(old + "_")) {
            return null;
        }
        // Example: "tlj_plantilla_x" becomes "panetonlive_plantilla_x".
        return modId + tag.substring(old.length());
    }

    /**
     * Al entrar una entidad al nivel, pasa sus tags y sus claves de datos
     * persistentes del otro prefijo al del mod.
     */
    public static void migrateEntityTags(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        String modId = ModBridge.modId();
        // A mod id without the panetonlive_ prefix has no other namespace, so there is nothing to
        // migrate.
        if (oldToNew(modId) == null) {
            return;
        }

        // Se copian antes de iterar porque se modifican dentro del bucle.
        for (String tag : List.copyOf(entity.m_19880_())) {
            String old = toOldName(tag, modId);
            if (old != null) {
                // The old tag is removed before the new one is added.
                entity.m_20137_(tag);
                entity.m_20049_(old);
            }
        }

        CompoundTag persistent = entity.getPersistentData();
        for (String key : List.copyOf(persistent.m_128431_())) {
            String old = toOldName(key, modId);
            // If the mod-named key already exists, it wins and the prefixed key stays in place.
            if (old != null && !persistent.m_128441_(old)) {
                persistent.m_128365_(old, persistent.m_128423_(key));
                persistent.m_128473_(key);
            }
        }
    }

}
