// Stand-in for FML's ParallelDispatchEvent: a setup event whose queued work runs after it, on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the queued work, in order; called by the loader once every listener has seen the event. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
