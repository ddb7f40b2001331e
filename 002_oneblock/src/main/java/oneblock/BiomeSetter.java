package oneblock;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.slf4j.Logger;

/**
 * Cambia el bioma de la columna 7x7 que rodea al oneblock.
 */
public final class BiomeSetter {
    private BiomeSetter() {
    }

    private static final Logger LOG = LogUtils.getLogger();

    /** Columnas del bloque que cambian de bioma, a cada lado del centro. */
    public static final int HORIZONTAL_RADIUS = 3;

    /** Bloques por debajo del oneblock que entran en la columna. */
    private static final int BELOW = 8;

    /** Altura de la columna, contada desde el bloque del oneblock hacia arriba. */
    private static final int ABOVE = 24;

    /**
     * Pone el bioma indicado en la columna alrededor de pos y reenvia los chunks tocados.
     */
    public static void setBiome(ServerLevel level, BlockPos pos, String id) {
        var biomeRegistry = level.m_9598_().m_175515_(Registries.f_256952_);
        var biome = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(id));
        var resuelto = biomeRegistry.m_203636_(biome);

        // Un id que no existe se avisa y no se toca nada.
        if (resuelto.isEmpty()) {
            LOG.warn("[oneblock] Bioma que no existe en este Minecraft: {}", id);
            return;
        }

        // Example: pos (100, 64, -20) gives x 97..103, y 56..88 and z -23..-17, a box 7 wide and
        // 33 tall.
        BoundingBox columna = new BoundingBox(
                pos.m_123341_() - HORIZONTAL_RADIUS,
                pos.m_123342_() - BELOW,
                pos.m_123343_() - HORIZONTAL_RADIUS,
                pos.m_123341_() + HORIZONTAL_RADIUS,
                pos.m_123342_() + ABOVE,
                pos.m_123343_() + HORIZONTAL_RADIUS);

        // Recorre los chunks que cubre la columna; fuera de ella cada celda conserva su bioma.
        List<ChunkAccess> tocados = new ArrayList<>();
        // The box is 7 blocks wide, so with 16-block chunks it touches one or two chunks per axis
        // and at most four in all. For example, x 14..20 covers chunk columns 0 and 1.
        for (int cx = SectionPos.m_123171_(columna.m_162395_());
             cx <= SectionPos.m_123171_(columna.m_162399_()); cx++) {
            for (int cz = SectionPos.m_123171_(columna.m_162398_());
                 cz <= SectionPos.m_123171_(columna.m_162401_()); cz++) {

                // Sin forzar la carga: si el chunk no esta, se salta.
                ChunkAccess chunk = level.m_6522_(
                        cx, cz, ChunkStatus.f_62326_, false);
                if (chunk == null) {
                    continue;
                }

                // Biomes are set per cell, not per block. Each cell is tested at the block
                // position from QuartPos.m_175402_, and cells outside the box get back the biome
                // the chunk already reports for them.
                chunk.m_183442_((qx, y, qz, sMundo) -> {
                            int bx = QuartPos.m_175402_(qx);
                            int by = QuartPos.m_175402_(y);
                            int bz = QuartPos.m_175402_(qz);
                            // resuelto is known to hold a value here because of the isEmpty check
                            // above.
                            return columna.m_260866_(bx, by, bz)
                                    ? resuelto.get()
                                    : chunk.m_203495_(qx, y, qz);
                        },
                        level.m_7726_().m_214994_().m_224579_());
                // Marca el chunk para guardarlo.
                chunk.m_8092_(true);
                tocados.add(chunk);
            }
        }

        // Reenvia a los clientes los chunks cambiados.
        if (!tocados.isEmpty()) {
            // Only chunks that were loaded and changed are resent. With none loaded, nothing is
            // sent.
            level.m_7726_().f_8325_.m_274524_(tocados);
        }
    }
}
