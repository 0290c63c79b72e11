// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** One event bus: listeners by priority, called in registration order within a priority. */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        for (Listener listener : listeners) {
            if (listener.owner == target) {
                return; // already registered
            }
        }
        boolean isClass = target instanceof Class;
        Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Non-public methods are taken too and made accessible below, while Forge looks only
            // at public methods, so a private handler that runs here is not subscribed under
            // Forge.
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
                if (annotation == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes "
                            + method.getParameterCount() + " arguments; event handler methods must take one Event argument");
                }
                if (!isClass && !c.equals(clazz) && overridden(clazz, method)) {
                    continue;
                }
                method.setAccessible(true);
                Class<?> eventType = method.getParameterTypes()[0];
                Class<?> filter = null;
                if (GenericEvent.class.isAssignableFrom(eventType)) {
                    Type type = method.getGenericParameterTypes()[0];
                    if (type instanceof ParameterizedType) {
                        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                        filter = rawClass(arg);
                    }
                }
                add(new MethodListener(target, isClass ? null : target, method, eventType, filter,
                        annotation.priority(), annotation.receiveCanceled()));
            }
        }
    }

    private static boolean overridden(Class<?> clazz, Method method) {
        for (Class<?> c = clazz; c != null && c != method.getDeclaringClass(); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
                // keep looking
            }
        }
        return false;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge reads a lambda's event type when it is added and throws IllegalStateException if
        // it cannot, but this stub never rejects a listener added without a type: it is offered
        // every event and narrowed only by the refusal map in ConsumerListener.
        add(new ConsumerListener(consumer, null, null, priority, false));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new ConsumerListener(consumer, eventType, null, priority, receiveCancelled));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
        // Forge also narrows this listener to the lambda's own event class, but this stub checks
        // only GenericEvent and the filter and leaves the rest to the refusal map.
        add(new ConsumerListener(consumer, GenericEvent.class, genericClassFilter, EventPriority.NORMAL, false));
    }

    private void add(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> ordered = new ArrayList<Listener>(listeners);
        Collections.sort(ordered, (a, b) -> a.priority.compareTo(b.priority));
        for (Listener listener : ordered) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            if (!listener.accepts(event)) {
                continue;
            }
            // Forge hands a listener's exception to the bus's exception handler before rethrowing
            // it, but this stub has no handler and the exception leaves post directly.
            listener.invoke(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    private abstract static class Listener {
        final Object owner;
        final Class<?> eventType;
        final Class<?> genericFilter;
        final EventPriority priority;
        final boolean receiveCanceled;

        Listener(Object owner, Class<?> eventType, Class<?> genericFilter, EventPriority priority, boolean receiveCanceled) {
            this.owner = owner;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
        }

        boolean accepts(Event event) {
            if (eventType != null && !eventType.isInstance(event)) {
                return false;
            }
            if (genericFilter != null) {
                if (!(event instanceof GenericEvent)) {
                    return false;
                }
                Type type = ((GenericEvent<?>) event).getGenericType();
                if (type != genericFilter) {
                    return false;
                }
            }
            return true;
        }

        abstract void invoke(Event event);
    }

    private static final class MethodListener extends Listener {
        private final Object instance;
        private final Method method;

        MethodListener(Object owner, Object instance, Method method, Class<?> eventType, Class<?> filter,
                EventPriority priority, boolean receiveCanceled) {
            super(owner, eventType, filter, priority, receiveCanceled);
            this.instance = instance;
            this.method = method;
        }

        @Override
        void invoke(Event event) {
            try {
                method.invoke(instance, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toString() {
            return method.getDeclaringClass().getName() + "." + method.getName() + "("
                    + method.getParameterTypes()[0].getSimpleName() + ")";
        }
    }

    /**
     * A lambda listener. Its event type cannot be read from the lambda, so the first event of each
     * class is offered to it; a ClassCastException raised by the lambda's own argument cast means the
     * listener takes another type, and that class is remembered as refused.
     */
    private static final class ConsumerListener extends Listener {
        private final Consumer<Object> consumer;
        private final Map<Class<?>, Boolean> refused = new ConcurrentHashMap<Class<?>, Boolean>();

        @SuppressWarnings("unchecked")
        ConsumerListener(Consumer<?> consumer, Class<?> eventType, Class<?> filter, EventPriority priority,
                boolean receiveCanceled) {
            super(consumer, eventType, filter, priority, receiveCanceled);
            this.consumer = (Consumer<Object>) consumer;
        }

        @Override
        boolean accepts(Event event) {
            return super.accepts(event) && !refused.containsKey(event.getClass());
        }

        @Override
        void invoke(Event event) {
            try {
                consumer.accept(event);
            } catch (ClassCastException e) {
                // Lambda frames are hidden from traces on newer JVMs; skip them if shown. A trace
                // the JVM left empty can only come from the lambda's own cast here.
                if (e.getStackTrace().length == 0) {
                    refused.put(event.getClass(), Boolean.TRUE);
                    return;
                }
                for (StackTraceElement element : e.getStackTrace()) {
                    if (element.getClassName().contains("$$Lambda")) {
                        continue;
                    }
                    if (element.getClassName().equals(ConsumerListener.class.getName())) {
                        refused.put(event.getClass(), Boolean.TRUE);
                        return;
                    }
                    break;
                }
                throw e;
            }
        }

        @Override
        public String toString() {
            return "lambda " + consumer.getClass().getName().replaceAll("\\$\\$Lambda.*", "") + " (" + priority + ")";
        }
    }
}
