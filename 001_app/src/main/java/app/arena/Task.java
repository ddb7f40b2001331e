package app.arena;

/**
 * A task the director hands to the agents: what to do and where.
 */
public record Task(TaskKind kind, double posX, double posZ, double strength) {
    /**
     * One APARTARSE task is built per deadline cell in FightDirector.getTasks, with strength 0.71.
     */
    public enum TaskKind {BUSCAR, CURARSE, APARTARSE}
}
