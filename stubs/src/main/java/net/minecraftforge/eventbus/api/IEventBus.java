// Stand-in for Forge's event bus interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/**
 * Lacks Forge's priority overloads, addGenericListener and unregister.
 */
public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance ones. */
    void register(Object target);

    /** The event type is found from the listener itself (see EventBus). */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Plain: a listener with its event type given. */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Calls the listeners in order; returns true when the event was cancelled. */
    boolean post(Event event);
}
