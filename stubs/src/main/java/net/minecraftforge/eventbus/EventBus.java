// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The one IEventBus implementation (mod bus and MinecraftForge.EVENT_BUS). A listener gets every
 * event that is an instance of its event type; listeners run HIGHEST to LOWEST, in the order added
 * within one priority; once an event is cancelled, later listeners do not get it.
 */
public class EventBus implements IEventBus {
    /** Event type of each addListener lambda class, resolved once. */
    private static final Map<Class<?>, Class<?>> LISTENER_TYPES = new ConcurrentHashMap<>();

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        // getMethods() has no fixed order, so methods are taken by name to keep runs alike.
        Method[] methods = type.getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event argument");
            }
            method.setAccessible(true);
            Object instance = statics ? null : target;
            add(subscribe.priority(), parameters[0], event -> invoke(method, instance, event));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> eventType = LISTENER_TYPES.computeIfAbsent(listener.getClass(), lambda -> TypeResolver.resolveRawArgument(Consumer.class, lambda));
        if (eventType == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + listener);
        }
        add(EventPriority.NORMAL, eventType, event -> ((Consumer<Event>) listener).accept(event));
    }

    @Override
    public boolean post(Event event) {
        // A snapshot, since listeners may add listeners while an event is delivered.
        for (Listener listener : listeners.toArray(new Listener[0])) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.eventType.isInstance(event)) {
                listener.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(EventPriority priority, Class<?> eventType, Consumer<Event> handler) {
        int index = 0;
        while (index < listeners.size() && listeners.get(index).priority.ordinal() <= priority.ordinal()) {
            index++;
        }
        listeners.add(index, new Listener(priority, eventType, handler));
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(cause);
        }
    }

    private record Listener(EventPriority priority, Class<?> eventType, Consumer<Event> handler) {
    }
}
