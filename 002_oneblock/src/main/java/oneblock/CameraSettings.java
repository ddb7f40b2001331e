/*
 * Works out the camera roof cut for the local client player: a fixed height above the player, a
 * scan straight up for a roof, and the occupied blocks at that height inside a circle of RADIUS.
 * roofCut is shared static state that callers set. When it is true, the cut list is empty and
 * roofState reports the roof as whole.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * El corte del techo de la camara de mazmorra: por encima de la altura de corte no se ve nada, y
 * las caras que quedan a esa altura se tapan. {@link #roofCut} deja el techo entero.
 */
public final class CameraSettings {
    /** Radio del corte alrededor del jugador, en bloques. */
    static final int RADIUS = 8;
    /** Bloques por encima de los pies del jugador a los que corta. */
    static final int CUT_ABOVE = 2;
    /** Con true el techo no se corta. */
    public static boolean roofCut;

    private CameraSettings() {
    }

    /** Altura (y) de la capa que se corta; la del jugador mas dos. */
    public static int cutHeight() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a client player the height falls back to 0 instead of failing.
        return player == null ? 0 : player.m_20183_().m_123342_() + CUT_ABOVE;
    }

    /** Si Embeddium dibuja el mundo: entonces el corte lo hace un plano. */
    public static boolean usesEmbeddium() {
        return ModList.get().isLoaded("embeddium");
    }

    /** "abierto" si no hay bloques sobre la cabeza del jugador, "cortado" o "entero" si los hay. */
    public static String roofState(LocalPlayer player) {
        if (player == null) {
            return "-";
        }
        BlockPos head = player.m_20183_();
        // Checks from two blocks above the player up to RADIUS more, which is 9 heights; the first
        // occupied block ends the scan.
        for (int dy = 2; dy <= 2 + RADIUS; dy++) {
            if (!player.m_9236_().m_8055_(head.m_6630_(dy)).m_60795_()) {
                return roofCut ? "entero" : "cortado";
            }
        }
        return "abierto";
    }

    /**
     * Las caras de arriba de los bloques solidos en la capa de corte, alrededor del jugador:
     * filas [x, y, z, cara, 0, 0 (estado del mundo), 0].
     */
    public static List<int[]> getCutBlocks() {
        List<int[]> rows = new ArrayList<>();
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is cut while roofCut is set or before both the player and the level exist.
        if (roofCut || mc.f_91074_ == null || mc.f_91073_ == null) {
            return rows;
        }
        Level level = mc.f_91073_;
        BlockPos center = mc.f_91074_.m_20183_();
        int y = cutHeight();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                // Keeps a circular area: dx² + dz² must not exceed 64, so (8, 0) is kept and (6,
                // 6), at 72, is skipped.
                if (dx * dx + dz * dz > RADIUS * RADIUS) {
                    continue;
                }
                BlockPos pos = new BlockPos(center.m_123341_() + dx, y, center.m_123343_() + dz);
                if (!level.m_8055_(pos).m_60795_()) {
                    // Each row carries the up face's ordinal and zeros for the remaining fields,
                    // in the layout the method comment gives.
                    rows.add(new int[] {pos.m_123341_(), y, pos.m_123343_(), Direction.UP.ordinal(), 0, 0, 0});
                }
            }
        }
        return rows;
    }
}
