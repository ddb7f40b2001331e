/*
 * Writes one INFO line for each challenger hit on a king, with both pieces' type labels, the tick,
 * and the king entity's m_21223_ value shown as vida.
 */
package app.arena;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Deja en el log los golpes de los retadores a un rey. */
final class KingHits {

    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_arena/rey");

    private KingHits() {
    }

    static void record(PieceState attacker, PieceState king, long tick) {
        LOG.info("[rey] {} golpea al rey {} en el tick {} (vida {})", attacker.getType().label(),
                king.getType().label(), tick, king.getEntity().m_21223_());
    }
}
