package oneblock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Hace nacer criaturas cerca de un jugador y recuerda las claves de las peticiones ya atendidas.
 */
final class MobSpawns {
    /**
     * Static helpers only; no instances.
     */
    private MobSpawns() {}

    private static final SplittableRandom random = new SplittableRandom();

    private static final int SEARCH_STEP = 12;
    private static final int MIN_RADIUS = 3;

    /** Cuántas claves de peticiones se recuerdan como mucho. */
    private static final int MAX_RECENT_KEYS = 256;

    /** Claves de las peticiones ya vistas; se olvida la más vieja al pasar del máximo. */
    private static final Map<String, Boolean> recentKeys = new LinkedHashMap<>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            // The map keeps insertion order, so claiming a key again does not refresh it. It is
            // forgotten 256 insertions after it first arrived, and at most 256 keys are kept.
            return size() > MAX_RECENT_KEYS;
        }
    };

    /** Hace nacer una criatura a no más de 3 bloques del jugador. */
    static void spawnMob(ServerPlayer player, String mobId, String label) {
        // Tries the ring 1–3, then 0–1, then 0–3 once more, and finally the player's own block.
        spawnMobAt(player, mobId, label, 0, 3, spawned -> {});
    }

    /**
     * Hace nacer la criatura en un anillo entre {@code radioMin} y {@code radioMax} bloques del
     * jugador, con {@code label} como nombre visible. {@code revisar} la recibe antes de que entre
     * al mundo.
     */
    static Mob spawnMobAt(ServerPlayer player, String mobId, String label, int radioMin, int radioMax,
                          Consumer<Mob> revisar) {
        // The id must name a registered type that is a Mob. Otherwise this throws before anything
        // is placed.
        EntityType<?> type = EntityType.m_20632_(mobId)
            .orElseThrow(() -> new IllegalStateException("Criatura que no existe: " + mobId));
        ServerLevel level = player.m_284548_();
        var entity = type.m_20615_(level);
        if (!(entity instanceof Mob mob)) {
            throw new IllegalStateException("No es una criatura: " + mobId);
        }

        // Busca dónde caber achicando el anillo de a 2 bloques hasta el mínimo; si no, cerca del
        // jugador, y al final en el mismo bloque del jugador.
        BlockPos pos = null;
        // With radioMin 0 and radioMax 10 the rings are 8–10, 6–8, 4–6, 2–4 and 0–2, farthest
        // first. If radioMax ≤ radioMin, no ring is tried.
        for (int r = radioMax; pos == null && r > radioMin; r -= 2) {
            pos = findSpawnPos(level, player, Math.max(radioMin, r - 2), r);
        }
        if (pos == null) pos = findSpawnPos(level, player, 0, 3);
        if (pos == null) pos = player.m_20183_();
        // The 0.5 offsets centre the mob in the block. Yaw is random and pitch is level.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
            random.nextFloat() * 360f, 0f);
        // This runs before the label and revisar, so what they set is not undone by this step.
        mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        mob.m_6593_(Component.m_237113_(label));
        mob.m_20340_(true);
        mob.m_21530_();
        // revisar runs before the mob joins the level, so its changes are in place when join
        // listeners see it.
        revisar.accept(mob);
        // entra al mundo marcada como invocada
        SummonTracker.runMarked(() -> level.m_7967_(mob));
        return mob;
    }

    /**
     * {@code true} la primera vez que se ve la clave de la petición; {@code false} si ya se vio
     * entre las últimas recordadas.
     */
    static synchronized boolean claimKey(Action.Request req) {
        // Synchronized because the map is not thread-safe. put returns null only for a key not
        // currently remembered.
        return recentKeys.put(req.getId(), Boolean.TRUE) == null;
    }

    /** Punto libre en un anillo del jugador (piso sólido y 2 bloques de aire), o null. */
    private static BlockPos findSpawnPos(ServerLevel level, ServerPlayer player, int minR, int maxR) {
        BlockPos origin = player.m_20183_();
        // Only 24 random tries per ring, so null can come back even when free spots exist.
        for (int i = 0; i < 24; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = minR + random.nextDouble() * (maxR - minR);
            BlockPos pos = origin.m_7918_(
                (int) Math.round(Math.cos(angle) * distance),
                random.nextInt(-2, 3),
                (int) Math.round(Math.sin(angle) * distance));
            BlockPos below = pos.m_7495_();
            // piso sólido y dos bloques de aire: que no aparezca adentro de un muro
            if (level.m_8055_(below).m_60783_(level, below, Direction.UP)
                    && level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos;
            }
        }
        return null;
    }
}
