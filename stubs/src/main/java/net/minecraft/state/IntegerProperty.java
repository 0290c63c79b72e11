// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

public class IntegerProperty extends Property<Integer> {
    private final ImmutableSet<Integer> allowedValues;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        if (min < 0) throw new IllegalArgumentException("Min value of " + name + " must be 0 or greater");
        if (max <= min) throw new IllegalArgumentException("Max value of " + name + " must be greater than min (" + min + ")");
        Set<Integer> s = new LinkedHashSet<>();
        for (int i = min; i <= max; i++) s.add(i);
        this.allowedValues = ImmutableSet.copyOf(s);
    }

    public static IntegerProperty func_177719_a(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> func_177700_c() {
        return allowedValues;
    }

    @Override
    public String func_177702_a(Integer value) {
        return value.toString();
    }
}
