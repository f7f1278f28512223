// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Mod-bus client setup; the host fires it once, on the main thread. */
public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Runs the work at once: the host is already on the main thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
