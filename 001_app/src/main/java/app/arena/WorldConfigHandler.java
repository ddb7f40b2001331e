package app.arena;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Aplica la configuracion diferida al arrancar el servidor de un mundo nuevo. */
@Mod.EventBusSubscriber
public final class WorldConfigHandler {

    private WorldConfigHandler() {
    }

    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();

    private static PendingWorldConfig pending;

    record PendingWorldConfig(String worldName, Map<String, Integer> values) {}

    /** Recuerda los ajustes y el mundo objetivo hasta que abra el servidor. */
    public static synchronized void setPending(String worldName, GameSettings values) {
        // Null or empty rules clear the pending entry.
        pending = values == null || values.rules().isEmpty()
                ? null : new PendingWorldConfig(worldName, values.rules());
    }

    /** Reclama y limpia la configuracion pendiente para su carpeta exacta. */
    static synchronized Map<String, Integer> takePending(Path worldDirectory) {
        PendingWorldConfig current = pending;
        // It is cleared before the name check, so a start in any other world also discards it.
        pending = null;
        // Normalizing first makes a path ending in "." yield the real folder name. A root path has
        // no file name and matches nothing.
        var folder = worldDirectory.toAbsolutePath().normalize().getFileName();
        if (current == null
                || folder == null
                || !current.worldName().equals(folder.toString())) {
            return Map.of();
        }
        return current.values();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        Map<String, Integer> values = takePending(
                event.getServer().m_129843_(LevelResource.f_78182_));
        if (values.isEmpty()) {
            return;
        }

        var parsed = ModEntry.getSettings();

        // Sin motivo, el valor se aplico; con motivo, queda el de fabrica.
        parsed.describeAll(values).forEach((error, rejection) -> {
            if (rejection == null) {
                LOGGER.info("[mundo] Al crearlo: {} = {}", error, values.get(error));
            } else {
                LOGGER.warn("[mundo] Al crearlo, {} no se puso ({}): queda el de fabrica", error, rejection);
            }
        });
    }
}
