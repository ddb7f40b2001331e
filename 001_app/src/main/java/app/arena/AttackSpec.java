package app.arena;

/** Estado de un ataque en vuelo. */
public record AttackSpec(String name, int ticks, int windup, int recovery,
                         double reach, AttackOutcome kind) {
    public AttackSpec {
        // A null kind becomes GOLPE.
        if (kind == null) kind = AttackOutcome.GOLPE;
    }

    /** Todo lo que no declare otra cosa es un golpe. */
    public AttackSpec(String name, int ticks, int windup, int recovery, double reach) {
        this(name, ticks, windup, recovery, reach, AttackOutcome.GOLPE);
    }

    /** Copia con un tick menos de vigencia. */
    public AttackSpec advance() {
        // Returns a new record and leaves this one unchanged. ticks can go below zero, and
        // isExpired treats that as expired.
        return new AttackSpec(name, ticks - 1, windup, recovery, reach, kind);
    }

    public boolean isExpired() {
        return ticks <= 0;
    }
}
