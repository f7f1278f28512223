// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Adds every public @SubscribeEvent method: instance methods of an object, or static methods
     * when given a Class.
     */
    void register(Object target);

    /** Adds a listener at NORMAL priority for the event type of its parameter. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to its listeners in order; returns true if it ended cancelled. */
    boolean post(Event event);
}
