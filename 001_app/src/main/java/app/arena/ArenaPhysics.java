package app.arena;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Las muertes de las piezas de la arena y sus respawn: el tótem, la eliminación y la recolocación
 * en un sitio seguro.
 */
public final class ArenaPhysics {

    private static final Logger log = LoggerFactory.getLogger("retoenvivo_arena/fisica");

    /** El id de evento de entidad de la animación del tótem. */
    private static final byte TOTEM_EVENT_ID = 35;

    private final ServerLevel level;
    private final Scenario bounds;
    private final Agent spawns;
    private final AvatarManager roster;
    private final ParticleEffects respawns;
    private final SignalDispatcher events;

    private EliminationListener listener;

    /** Avisos de las muertes de la arena. */
    public interface EliminationListener {
        /** Una pieza murió y se salvó con un tótem. */
        void onDeath(PieceState p, PieceState killer, ArenaHazard hazard);

        /**
         * Una pieza quedó eliminada; {@code stats} es su foto de antes de sacarla.
         *
         * @return el puntaje que se informa con la eliminación
         */
        int onDeathDetailed(PieceState victim, FighterSnapshot stats, PieceState killer,
                            ArenaHazard hazard, int remaining);
    }

    /**
     * No argument is null-checked. The listener is optional and set later through setListener.
     */
    public ArenaPhysics(ServerLevel level, Scenario bounds, Agent spawns, AvatarManager roster,
                        ParticleEffects respawns, SignalDispatcher events) {
        this.level = level;
        this.bounds = bounds;
        this.spawns = spawns;
        this.roster = roster;
        this.respawns = respawns;
        this.events = events;
    }

    public void setListener(EliminationListener l) {
        this.listener = l;
    }

    /**
     * Atiende la muerte de una pieza: si le queda una carga de tótem y hay sitio, reaparece; si no,
     * queda eliminada.
     *
     * @param killer quien la mató, o null
     * @param cause  por qué murió
     * @return true si la pieza quedó eliminada
     */
    public boolean handleDeath(PieceState victim, PieceState killer, ArenaHazard cause,
                               int respawnSeed) {
        // When the entity is already dead, this returns false with no events, so a second call for
        // the same death does nothing.
        if (!victim.isEntityAlive()) {
            return false;
        }

        // tótem: con cargas y un sitio seguro, gasta una carga y reaparece ahí
        final double[] totemAt = victim.getCharges() > 0 ? findSafeSpot(victim, respawnSeed) : null;
        if (totemAt != null && victim.consumeCharge()) {
            respawnAt(victim, totemAt, true);
            if (listener != null) {
                listener.onDeath(victim, killer, cause);
            }
            final int remaining = roster.getActiveAvatars().size();
            // This is read after consumeCharge, so the event reports the charges left.
            final int charges = victim.getCharges();
            events.emit("totem.usado", () -> SignalPayloads.totemPayload(
                    publicSnapshot(victim), publicSnapshot(killer),
                    cause.getId(), remaining, charges));
            return false;
        }
        // eliminada: la foto se saca antes de quitarla de la lista
        final FighterSnapshot stats = FighterSnapshot.fromFighter(victim);
        // Only lava deaths get the aura and removeAvatar. The aura flag is true at 15 or more
        // avatars, counted before removal.
        if (cause.isNotLava()) {
            roster.defeatAvatar(victim.getTypeName(), 120);
        } else {
            respawns.spawnAuraAtEntity(victim.getEntity(), roster.getAvatarCount() >= 15);
            roster.removeAvatar(victim.getTypeName());
        }
        // Counted after defeatAvatar or removeAvatar has run.
        final int remaining = roster.getActiveAvatars().size();
        // Without a listener the reported score is 0.
        final int score = listener == null ? 0 : listener.onDeathDetailed(victim, stats, killer, cause, remaining);
        log.info("[arena] {} eliminado ({}{}); quedan {}", victim.getType().label(), cause.getId(), killer == null ? "" : " por " + killer.getType().label(), remaining);
        events.emit("eliminacion", () -> SignalPayloads.eliminationPayload(
                publicSnapshot(killer), publicSnapshot(victim),
                cause.getId(), score, remaining));
        return true;
    }

    /**
     * Cura a la pieza, le apaga el fuego y la lleva a {@code at}.
     *
     * @param celebrate true = con la animación del tótem
     */
    public void respawnAt(PieceState p, double[] at, boolean celebrate) {
        // at holds x, y, z in that order and needs at least three entries.
        LivingEntity e = p.getEntity();
        e.m_21153_(e.m_21233_());
        e.m_20095_();
        e.m_6021_(at[0], at[1], at[2]);
        p.setLift(0);
        // readyAt is recomputed by CrackTiming.chooseTick from celebrate, a level value and the
        // previous readyAt.
        p.setReadyAt(CrackTiming.chooseTick(celebrate, level.m_46467_(), p.getReadyAt()));
        if (celebrate) {
            // Event 35 is sent only on the celebrating path.
            level.m_7605_(e, TOTEM_EVENT_ID);
        }
    }

    /** Un sitio seguro cerca de la pieza para que reaparezca, o null si no hay. */
    public double[] findSafeSpot(PieceState p, int seed) {
        LivingEntity e = p.getEntity();
        // jitterAway returns an x, z pair, and the same seed feeds the spot search.
        double[] rough = spawns.jitterAway(e.m_20185_(), e.m_20189_(), p.getTypeName(), seed);
        return SpawnSafety.findSpotNearby(level, spawns, rough[0], rough[1], seed, bounds.floorY());
    }

    /** Lleva a la pieza al hueco que da {@link Agent}, si se puede estar de pie ahí. */
    public void relocate(PieceState p, int seed) {
        LivingEntity e = p.getEntity();
        double[] gap = spawns.openDirection(e.m_20185_(), e.m_20189_(), seed);
        // gap is an x, z pair. The piece stays put when there is no gap or no footing.
        if (gap == null || !SpawnSafety.canStandAt(level, gap[0], gap[1], bounds.floorY())) {
            return;
        }
        // The piece is placed one block above floorY.
        e.m_6021_(gap[0], bounds.floorY() + 1, gap[1]);
        p.setLift(0);
    }

    /** Lleva a la pieza a un sitio seguro, si lo hay. */
    public void teleportToSpawn(PieceState p, int seed) {
        double[] at = findSafeSpot(p, seed);
        if (at == null) {
            return;
        }
        p.getEntity().m_6021_(at[0], at[1], at[2]);
        p.setLift(0);
    }

    /** La identidad de la pieza para los mensajes, o null si no hay pieza. */
    public static SignalPayloads.PlayerRef publicSnapshot(PieceState p) {
        // Null-tolerant because the killer can be null.
        return p == null ? null : new SignalPayloads.PlayerRef(p.getTypeName(), p.getType().label());
    }
}
