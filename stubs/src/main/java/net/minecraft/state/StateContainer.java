// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/** Every combination of the owner's property values, one state each. */
public class StateContainer<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final ImmutableMap<String, Property<?>> properties;
    private final ImmutableList<S> validStates;

    protected StateContainer(Function<O, S> defaultGetter, O owner, IFactory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        this.owner = owner;
        this.properties = ImmutableMap.copyOf(propertiesByName);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<Property<?>, Comparable<?>>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Object v : p.func_177700_c()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, (Comparable<?>) v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new HashMap<>();
        List<S> states = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, ImmutableMap.copyOf(c));
            all.put(new HashMap<>(c), s);
            states.add(s);
        }
        for (S s : states) s.func_235899_a_(all);
        this.validStates = ImmutableList.copyOf(states);
    }

    public S func_177621_b() {
        return validStates.get(0);
    }

    @Override
    public String toString() {
        return "StateContainer{owner=" + owner + ", properties=" + properties.keySet() + "}";
    }

    public interface IFactory<O, S> {
        S create(O owner, ImmutableMap<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> func_206894_a(Property<?>... props) {
            for (Property<?> p : props) {
                // Re-adding the same instance passes, and names and values go unchecked here;
                // Minecraft rejects any repeated name, malformed names and properties with fewer
                // than two values.
                if (properties.containsKey(p.func_177701_a()) && properties.get(p.func_177701_a()) != p) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + p.func_177701_a());
                }
                properties.put(p.func_177701_a(), p);
            }
            return this;
        }

        public StateContainer<O, S> func_235882_a_(Function<O, S> defaultGetter, IFactory<O, S> factory) {
            return new StateContainer<>(defaultGetter, owner, factory, properties);
        }
    }
}
