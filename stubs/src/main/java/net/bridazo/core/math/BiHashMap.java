// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.math;

import java.util.HashMap;
import java.util.Map;

/** Map keyed by a pair of keys. */
public class BiHashMap<T, U, V> {
    private final Map<T, Map<U, V>> map = new HashMap<>();

    public V put(T k1, U k2, V value) {
        return map.computeIfAbsent(k1, k -> new HashMap<>()).put(k2, value);
    }

    public V get(T k1, U k2) {
        Map<U, V> inner = map.get(k1);
        return inner == null ? null : inner.get(k2);
    }

}
