/*
 * Static helpers shared by the actions: requirePlayer stops an action with IllegalStateException
 * when PlayerContext has no player, ringPoints gives offsets that callers add to a player's
 * position, and spawnMobNear and strikeLightning place entities in the player's level.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;

/** Guards y primitivas pequeñas compartidas por las acciones. */
final class ActionHelper {
    private ActionHelper() {
    }

    static ServerPlayer requirePlayer(MinecraftServer server, String actionId) {
        ServerPlayer player = PlayerContext.current(server).getPlayer();
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para " + actionId);
        }
        return player;
    }

    /** {@code count} puntos (x, z) repartidos en un anillo de radio {@code radius}. */
    static List<double[]> ringPoints(int count, double radius) {
        if (count < 1 || radius <= 0.0) {
            throw new IllegalArgumentException("Anillo imposible: " + count + " de radio " + radius);
        }
        List<double[]> points = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Points are evenly spaced, starting on the +x axis; for count 4 and radius 3 the
            // angles are 0, π/2, π and 3π/2, which gives about (3, 0), (0, 3), (-3, 0) and (0,
            // -3).
            double angle = Math.PI * 2.0 * index / count;
            points.add(new double[] {Math.cos(angle) * radius, Math.sin(angle) * radius});
        }
        return points;
    }

    /**
     * Crea el mob junto al jugador, lo configura, lo hace persistente y lo agrega
     * al mundo.
     */
    static <T extends Mob> void spawnMobNear(
            EntityType<T> type, ServerPlayer player, double dx, double dy, double dz, Consumer<T> configure) {
        ServerLevel level = player.m_284548_();
        T mob = type.m_20615_(level);
        // A null result here is a hard failure, unlike strikeLightning, which just returns.
        if (mob == null) {
            throw new IllegalStateException("Minecraft no creo " + type);
        }
        mob.m_7678_(
                player.m_20185_() + dx,
                player.m_20186_() + dy,
                player.m_20189_() + dz,
                level.f_46441_.m_188501_() * 360.0F,
                0.0F);
        // The configure callback runs before the next two calls and before the mob is added, so
        // whatever it sets is in place when the mob enters the world.
        configure.accept(mob);
        mob.m_146915_(true);
        mob.m_21530_();
        SummonTracker.runMarked(() -> level.m_7967_(mob));
    }

    static void strikeLightning(ServerLevel level, double x, double y, double z) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // With no bolt nothing happens and no error is raised, so a ring of strikes just moves on
        // to its next point.
        if (bolt == null) {
            return;
        }
        bolt.m_6027_(x, y, z);
        level.m_7967_(bolt);
    }
}
