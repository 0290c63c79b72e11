// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A config layout: values by dotted path, each starting at its default, with a current value that can be set. */
public class ForgeConfigSpec {
    public static class Builder {
        private final List<String> currentPath = new ArrayList<String>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<String, ConfigValue<?>>();

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        /**
         * The comments are thrown away here, while Forge attaches them to the next value it
         * defines.
         */
        public Builder comment(String... comment) {
            return this;
        }

        private String fullPath(String name) {
            List<String> path = new ArrayList<String>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            String full = String.join(".", path);
            if (values.containsKey(full)) {
                throw new IllegalArgumentException("Config value " + full + " is defined twice");
            }
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(value.getPath(), value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ListValue<T>(fullPath(path), defaultValue, elementValidator));
        }

        /**
         * The returned spec holds none of the defined values in this stub, while in Forge it holds
         * them and is the spec that gets registered and loaded.
         */
        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.value = defaultValue;
        }

        public String getPath() {
            return path;
        }

        @Override
        public T get() {
            // The stored value is returned at once, starting from the default, while Forge reads
            // it from the loaded config and throws if no config is loaded yet.
            return value;
        }

        /** Sets the value; one that fails the value's check is refused and the value is left as it was. */
        public void set(T value) {
            // A value that fails the range or element check throws here, unlike Forge, which
            // stores the value without checking it.
            if (!isValid(value)) {
                throw new IllegalArgumentException("Invalid value " + value + " for config " + path);
            }
            this.value = value;
        }

        protected boolean isValid(T value) {
            return value != null;
        }

        @Override
        public String toString() {
            return path + "=" + value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected boolean isValid(Integer value) {
            return value != null && value >= min && value <= max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected boolean isValid(Double value) {
            return value != null && value >= min && value <= max;
        }
    }

    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(path, defaultValue);
            this.elementValidator = elementValidator;
        }

        @Override
        protected boolean isValid(List<? extends T> value) {
            if (value == null) {
                return false;
            }
            for (Object element : value) {
                if (!elementValidator.test(element)) {
                    return false;
                }
            }
            return true;
        }
    }
}
