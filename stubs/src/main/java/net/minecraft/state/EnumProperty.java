// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableSet;

import net.minecraft.util.IStringSerializable;

public class EnumProperty<T extends Enum<T> & IStringSerializable> extends Property<T> {
    private final ImmutableSet<T> allowedValues;
    private final Map<String, T> nameToValue = new HashMap<>();

    protected EnumProperty(String name, Class<T> valueClass, Collection<T> allowedValues) {
        super(name, valueClass);
        this.allowedValues = ImmutableSet.copyOf(allowedValues);
        for (T t : allowedValues) {
            String key = t.func_176610_l();
            if (nameToValue.containsKey(key)) throw new IllegalArgumentException("Multiple values have the same name '" + key + "'");
            nameToValue.put(key, t);
        }
    }

    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177709_a(String name, Class<T> clazz) {
        return func_177708_a(name, clazz, t -> true);
    }

    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177708_a(String name, Class<T> clazz, Predicate<T> filter) {
        return func_177707_a(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).collect(Collectors.toList()));
    }

    @SafeVarargs
    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177706_a(String name, Class<T> clazz, T... values) {
        return func_177707_a(name, clazz, Arrays.asList(values));
    }

    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177707_a(String name, Class<T> clazz, Collection<T> values) {
        return new EnumProperty<>(name, clazz, values);
    }

    @Override
    public Collection<T> func_177700_c() {
        return allowedValues;
    }

    @Override
    public String func_177702_a(T value) {
        return value.func_176610_l();
    }
}
