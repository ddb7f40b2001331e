/*
 * Holds static tuning constants for the arena, covering body heights, movement, arena size,
 * spawning and combat pacing; the boss name is taken from the mutant form's mob profile when the
 * class initializes, and the private constructor prevents instances.
 */
package app.arena;

public final class ArenaConfig {
    private ArenaConfig() {}

    // Id de entidad del perfil de la forma mutante.
    public static final String BOSS_NAME = MobProfile.of(MobForm.MUTANTE).entityId();
    public static final double PLAYER_HEIGHT = 1.8D;
    public static final double BOSS_HEIGHT = 3.2D;
    public static final double STEP_SIZE = 0.26D;
    public static final double EYE_HEIGHT = 1.2D;
    public static final int ARENA_RADIUS = 25;
    public static final int SPAWN_ATTEMPTS = 12;
    public static final double KNOCKBACK = 2.0D;
    public static final double CHASE_RANGE = 8.0D;
    public static final double TURN_SPEED = 0.25D;
    public static final double WALK_SPEED = 0.75D;
    public static final int HITS_TO_STAGGER = 3;
    public static final int ATTACK_COOLDOWN = 120;
}
