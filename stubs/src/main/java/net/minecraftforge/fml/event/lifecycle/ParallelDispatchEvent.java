// Stand-in for the host's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent: a setup step of the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    /** Runs the work on the loading thread (the launcher's main thread) right away; a failure stops the loading. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Forge queues the work to run later instead.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
