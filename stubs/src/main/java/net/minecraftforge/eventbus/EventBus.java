// Stand-in for the host's event bus implementation: real dispatch by event class, priority and cancelation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /**
     * One listener. A null type means the event class was erased (a lambda or method reference given
     * to addListener without its class): the consumer is tried and a ClassCastException thrown by the
     * consumer's own class marks the event class as not for it.
     */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> consumer, Object owner, long order, Set<Class<?>> misses,
                            Set<Class<?>> hits) {
    }

    private final String name;
    /** Sorted by priority, then by registration order; replaced whole on each change. */
    private volatile List<Listener> listeners = List.of();
    private long nextOrder;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent mark = method.getAnnotation(SubscribeEvent.class);
                if (mark == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method
                            + " must take exactly one Event argument");
                }
                method.setAccessible(true);
                Object receiver = statics ? null : target;
                add(mark.priority(), mark.receiveCanceled(), params[0], event -> invoke(method, receiver, event), target);
                found++;
            }
            if (statics) break;
        }
        if (found == 0) {
            throw new IllegalArgumentException(type.getName() + " has no " + (statics ? "static" : "instance")
                    + " @SubscribeEvent methods");
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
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
    public synchronized void unregister(Object target) {
        listeners = listeners.stream().filter(l -> l.owner() != target).toList();
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // All three short forms pass a null event class, unlike Forge, which reads a lambda's
        // event class from its generic signature; post then finds the class by running the
        // consumer and catching the failed cast.
        addListener(EventPriority.NORMAL, false, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, null, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        addListener(priority, receiveCanceled, null, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, (Consumer<Event>) consumer, consumer);
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type,
            Consumer<Event> consumer, Object owner) {
        List<Listener> sorted = new ArrayList<>(listeners);
        sorted.add(new Listener(priority, receiveCanceled, type, consumer, owner, nextOrder++,
                ConcurrentHashMap.newKeySet(), ConcurrentHashMap.newKeySet()));
        sorted.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        listeners = List.copyOf(sorted);
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type() != null && !listener.type().isInstance(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled()) continue;
            if (listener.type() != null) {
                listener.consumer().accept(event);
                continue;
            }
            if (listener.misses().contains(event.getClass())) continue;
            try {
                listener.consumer().accept(event);
                listener.hits().add(event.getClass());
            } catch (ClassCastException e) {
                // A hot compiled consumer may throw a shared exception without a trace: then an event
                // class the consumer never took is taken as not for it.
                boolean noTrace = e.getStackTrace().length == 0;
                if (noTrace ? listener.hits().contains(event.getClass()) : !thrownByConsumer(e, listener.consumer())) {
                    throw e;
                }
                listener.misses().add(event.getClass());
            }
        }
        return event.isCanceled();
    }

    /** True when the cast failed on entry to the consumer (its own class), not deeper inside it. */
    private boolean thrownByConsumer(ClassCastException e, Object consumer) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return false;
        String top = trace[0].getClassName();
        String own = consumer.getClass().getName();
        int slash = own.indexOf('/');
        if (slash >= 0) own = own.substring(0, slash);
        // Hidden lambda frames may be left out of the trace: then the top frame is this bus.
        return top.equals(own) || top.startsWith(own + "/") || top.equals(EventBus.class.getName());
    }
}
