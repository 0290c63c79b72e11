// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

/** A state of an owner: one value per property, with links to its neighbour states. */
public abstract class StateHolder<O, S> {
    protected final O field_235892_c_;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> withTable;

    protected StateHolder(O owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        this.field_235892_c_ = owner;
        this.values = values;
    }

    public Collection<Property<?>> func_235904_r_() {
        return values.keySet();
    }

    public boolean func_235901_b_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T func_177229_b(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_235892_c_);
        return property.func_177699_b().cast(v);
    }

    public <T extends Comparable<T>, V extends T> S func_206870_a(Property<T> property, V value) {
        Comparable<?> cur = values.get(property);
        if (cur == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_235892_c_);
        @SuppressWarnings("unchecked")
        S self = (S) this;
        if (cur == value || cur.equals(value)) return self;
        S s = withTable == null ? null : withTable.get(property).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_235892_c_ + ", it is not an allowed value");
        return s;
    }

    public <T extends Comparable<T>> S func_235896_a_(Property<T> property) {
        T cur = func_177229_b(property);
        Iterator<T> it = property.func_177700_c().iterator();
        T next = null;
        while (it.hasNext()) {
            if (it.next().equals(cur)) {
                next = it.hasNext() ? it.next() : property.func_177700_c().iterator().next();
                break;
            }
        }
        return func_206870_a(property, next == null ? cur : next);
    }

    /** Links this state to its neighbours once all states of the owner exist. */
    public void func_235899_a_(Map<Map<Property<?>, Comparable<?>>, S> all) {
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            Property<?> p = e.getKey();
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Object v : p.func_177700_c()) {
                Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
                key.put(p, (Comparable<?>) v);
                row.put((Comparable<?>) v, all.get(key));
            }
            table.put(p, row);
        }
        // A second call simply rebuilds the table here; Minecraft throws IllegalStateException
        // once the table exists.
        this.withTable = table;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(field_235892_c_));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().func_177701_a()).append('=').append(name(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) {
        return p.func_177702_a((T) v);
    }
}
