// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** An event carrying a type (the registry type of a registry event); generic listeners filter on it. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
