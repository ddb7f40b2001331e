package oneblock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Barra de jefe por mundo con el progreso de su OneBlock.
 *
 *  <p>Solo se actualiza en los mundos cuya partida está activa; cada
 *  jugador ve la barra del mundo en el que está.
 *  */
@Mod.EventBusSubscriber
public final class BossBarManager {
    private BossBarManager() {
    }

    private static final Map<ResourceKey<Level>, ServerBossEvent> bossBars = new HashMap<>();

    public static void updateBossBars(MinecraftServer server) {
        for (ResourceKey key : Dimensions.DIMENSIONS) {
            ServerLevel level = server.m_129880_(key);
            if (level == null) {
                continue;
            }
            BoardSavedData board = OneBlockEvents2.getIsland(level);
            if (!board.isIslandBuilt()) {
                continue;
            }

            ServerBossEvent bar = bossBars.computeIfAbsent(key,
                    k -> new ServerBossEvent(Component.m_237119_(), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10));
            updateBossBar(server, key, board, bar);
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player.m_284548_().m_46472_() == key) {
                    bar.m_6543_(player);
                } else {
                    bar.m_6539_(player);
                }
            }
        }
    }

    private static void updateBossBar(MinecraftServer server, ResourceKey<Level> key, BoardSavedData board, ServerBossEvent bar) {
        MutableComponent worldName = TitleMessages.translate("mundo." + Dimensions.dimensionName(key));

        PlaybackCursor cursor = board.getGame();
        ChestSpec spec = cursor.currentSegment();

        MutableComponent name;
        float progress;
        BossEvent.BossBarColor color = BossEvent.BossBarColor.GREEN;

        if (OneBlockGame.hasHitsLeft(board)) {
            // Eclosión: progreso de huevos.
            int total = RewardRoller.computeEggCount(board);
            name = TitleMessages.translate("barra.huevo", board.eggCount, total);
            progress = (float) board.eggCount / total;
            color = BossEvent.BossBarColor.PURPLE;
        } else if (board.won) {
            name = TitleMessages.translate("barra.ganada");
            progress = 1.0f;
            color = BossEvent.BossBarColor.YELLOW;
        } else if (cursor.isFinished()) {
            name = TitleMessages.translate("barra.portal." + Dimensions.dimensionName(key), worldName, "\u0001");
            progress = 1.0f;
            color = BossEvent.BossBarColor.BLUE;
        } else {
            name = TitleMessages.translate("barra", worldName, TitleMessages.translate("fase." + spec.key()),
                    cursor.stepsIntoSegment(), cursor.segmentLength());
            progress = (float) cursor.stepsIntoSegment() / cursor.segmentLength();
        }

        bar.m_6456_(name);
        bar.m_142711_(Math.max(0.0f, Math.min(1.0f, progress)));
        bar.m_6451_(color);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        for (ServerBossEvent bar : bossBars.values()) {
            bar.m_7706_();
        }
        bossBars.clear();
    }
}
