// Stand-in for Forge's setup event base: work queued by listeners runs after the event, when the
// loader calls runQueued().
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queued.add(() -> {
            // If work throws, done never completes and the exception escapes runQueued; Forge's
            // future completes exceptionally instead.
            work.run();
            done.complete(null);
        });
        return done;
    }

    /** Plain (loader): runs the queued work in order. */
    public void runQueued() {
        List<Runnable> work = new ArrayList<>(queued);
        queued.clear();
        work.forEach(Runnable::run);
    }
}
