package app.arena;

import java.util.List;

/**
 * Implementations that queue nothing can keep pending(), whose default list is immutable.
 */
public interface PhotoChannel {

    /** Kind of effect. */
    Effect kind();

    /** Whether this can run on the host. */
    boolean canSend(ArenaHost host);

    /** Whether it should run right now. */
    boolean shouldSend(ArenaHost host);

    /** Runs it on the host. */
    void send(ArenaHost host);

    /** Pending tasks; none by default. */
    default List<Task> pending() { return List.of(); }
}
