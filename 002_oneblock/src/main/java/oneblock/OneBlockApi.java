package oneblock;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/**
 * Settings handler for the oneblock game: exposes the phase pace (ritmo) as an editable
 * value and reports the current game status.
 */
public final class OneBlockApi implements SettingsRegistry.SettingHandler {

    /** Setting id of the phase pace, in per cent. */
    public static final String RITMO_ID = "oneblock.ritmo";

    /** Status returned when there is no running game to apply a value to. */
    static final String NO_GAME = "sin-partida";
    private static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public int getDefaultValue() {
        MinecraftServer server = getServer();
        // Falls back to 100 per cent when no server is running or the settings aren't loaded yet.
        return server == null ? 100
                : OneBlockEvents2.getIsland(server.m_129783_()).getGame().getHeight();
    }

    /**
     * The value is stored as the pace through setHeight; returns null once applied, or NO_GAME
     * when there is no server.
     */
    @Override
    public String describe(int port) {
        MinecraftServer server = getServer();
        if (server == null) {
            return NO_GAME;
        }
        // Apply the new pace to the board of every loaded dimension
        for (var dimension : Dimensions.DIMENSIONS) {
            var level = server.m_129880_(dimension);
            // Dimensions the server has not loaded are skipped rather than created.
            if (level == null) {
                continue;
            }
            BoardSavedData island = OneBlockEvents2.getIsland(level);
            island.getGame().setHeight(port);
            // Flags the board's saved data as changed after the edit.
            island.m_77762_();
        }
        LOGGER.info("[oneblock] Ritmo de las fases al {} % desde la app", port);
        // Called once after every board is updated, so the boss bars show the new pace.
        BossBarManager.updateBossBars(server);
        return null;
    }

    /** Current game status: world number, phase, remaining blocks and whether it is finished. */
    @Override
    public Map<String, Integer> getOptions() {
        MinecraftServer server = getServer();
        if (server == null) {
            return Map.of();
        }
        ServerLevel level = OneBlockEvents2.getActiveLevel(server);
        PlaybackCursor game = OneBlockEvents2.getIsland(level).getGame();
        Map<String, Integer> options = new LinkedHashMap<>();
        // A level missing from DIMENSIONS gives index -1 and so world 0; listed worlds count from
        // 1.
        options.put("mundo", Dimensions.DIMENSIONS.indexOf(level.m_46472_()) + 1);
        options.put("fase", game.segmentNumber());
        options.put("bloques", game.segmentLength());
        // The key is present only when the game is finished; callers must treat its absence as
        // still running.
        if (game.isFinished()) {
            options.put("terminado", 1);
        }
        return options;
    }

    /** The running server, or null when there is none or the settings are not loaded yet. */
    private static MinecraftServer getServer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Both the server and the settings must be present, otherwise null, which callers treat as
        // no game.
        return server != null && OneBlockEvents2.getSettings() != null ? server : null;
    }
}
