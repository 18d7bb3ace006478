// Stand-in for Forge's event bus: listeners called in the order they were added.
//
// addListener(Consumer) typing: a lambda's parameter type can't be read by reflection, so such a
// listener is tried with each posted event class once. A ClassCastException thrown at the
// listener's own call boundary (the cast the lambda/bridge method does before its body runs: no
// frame of the listener's body above the call in post) means "not this type", and the answer is
// kept per event class; any other exception, or a cast failing inside the body, propagates.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {

    /** type null: found by trial (see above); generic: the required generic type, or null. */
    private record Listener(Class<?> type, Type generic, Consumer<Event> call, Map<Class<?>, Boolean> accepts) {
    }

    /**
     * Kept in add order only; Forge's bus also sorts listeners by EventPriority, which this stub
     * does not have.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            Type generic = null;
            if (m.getGenericParameterTypes()[0] instanceof ParameterizedType p) {
                Type arg = p.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType pa) generic = pa.getRawType();
                else if (arg instanceof Class<?>) generic = arg;
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], generic, e -> invoke(m, receiver, e), null));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge reads the event type from the lambda when the listener is added and fails there if
        // it cannot; this stub learns the type at post time.
        listeners.add(new Listener(null, null, (Consumer<Event>) listener, new ConcurrentHashMap<>()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, null, (Consumer<Event>) listener, null));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // Stops at the first cancellation, whereas Forge's bus still calls listeners
            // subscribed with receiveCanceled set.
            if (event.isCanceled()) break;
            if (l.type == null) {
                tryCall(l, event);
            } else if (l.type.isInstance(event) && (l.generic == null
                    || event instanceof GenericEvent<?> g && l.generic.equals(g.getGenericType()))) {
                l.call.accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void tryCall(Listener l, Event event) {
        Boolean known = l.accepts.get(event.getClass());
        if (Boolean.FALSE.equals(known)) return;
        try {
            l.call.accept(event);
        } catch (ClassCastException e) {
            if (known == null && atBoundary(e, l.call)) {
                l.accepts.put(event.getClass(), Boolean.FALSE);
                return;
            }
            throw e;
        }
        l.accepts.put(event.getClass(), Boolean.TRUE);
    }

    /** True when at most the listener's own accept frame lies between the throw and this bus. */
    private static boolean atBoundary(ClassCastException e, Object listener) {
        StackTraceElement[] trace = e.getStackTrace();
        String own = listener.getClass().getName();
        int i = 0;
        while (i < trace.length && (trace[i].getClassName().equals(own) || trace[i].getClassName().contains("$$Lambda"))) i++;
        return trace.length == 0 || i <= 1 && i < trace.length && trace[i].getClassName().equals(EventBus.class.getName());
    }
}
