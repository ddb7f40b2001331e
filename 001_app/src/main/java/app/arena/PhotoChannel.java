package app.arena;

import java.util.List;

/**
 * Implementations that queue nothing can keep tasks(), whose default list is immutable.
 */
public interface PhotoChannel {

    /** Kind of effect. */
    Effect kind();

    /** Starts it on the host; false if it cannot run there. */
    boolean start(ArenaHost host);

    /** One tick of it on the host; true once it is over. */
    boolean tick(ArenaHost host);

    /** Stops it on the host. */
    void stop(ArenaHost host);

    /** Pending tasks; none by default. */
    default List<Task> tasks() { return List.of(); }
}
