// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<RuleKey<?>, RuleType<?>> RULES = new LinkedHashMap<>();

    private final Map<RuleKey<?>, RuleValue<?>> values = new LinkedHashMap<>();

    public GameRules() {
        for (Map.Entry<RuleKey<?>, RuleType<?>> entry : RULES.entrySet()) {
            this.values.put(entry.getKey(), entry.getValue().func_223579_a());
        }
    }

    public static <T extends RuleValue<T>> RuleKey<T> func_234903_a_(String name, Category category, RuleType<T> type) {
        RuleKey<T> key = new RuleKey<>(name);
        for (RuleKey<?> existing : RULES.keySet()) {
            if (existing.func_223576_a().equals(name)) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
        }
        RULES.put(key, type);
        return key;
    }

    /** Every registered rule key with its type, in registration order. */
    public static Map<RuleKey<?>, RuleType<?>> getRegisteredRules() {
        return Collections.unmodifiableMap(RULES);
    }

    @SuppressWarnings("unchecked")
    public <T extends RuleValue<T>> T func_223585_a(RuleKey<T> key) {
        // A key registered after this object was built gets a fresh default value here, and an
        // unregistered key throws; Minecraft only reads its map.
        RuleValue<?> value = this.values.get(key);
        if (value == null) {
            RuleType<?> type = RULES.get(key);
            if (type == null) {
                throw new IllegalArgumentException("Unregistered game rule " + key);
            }
            value = type.func_223579_a();
            this.values.put(key, value);
        }
        return (T) value;
    }

    public boolean func_223586_b(RuleKey<BooleanValue> key) {
        return this.func_223585_a(key).func_223572_a();
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    /**
     * No equals or hash code here, so only the registered key object itself finds a value;
     * Minecraft's key compares by name.
     */
    public static final class RuleKey<T extends RuleValue<T>> {
        private final String name;

        public RuleKey(String name) {
            this.name = name;
        }

        public String func_223576_a() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public static class RuleType<T extends RuleValue<T>> {
        private final Function<RuleType<T>, T> factory;

        public RuleType(Function<RuleType<T>, T> factory) {
            this.factory = factory;
        }

        public T func_223579_a() {
            return this.factory.apply(this);
        }
    }

    public abstract static class RuleValue<T extends RuleValue<T>> {
        public abstract String func_223552_b();

        @Override
        public String toString() {
            return this.func_223552_b();
        }
    }

    public static class BooleanValue extends RuleValue<BooleanValue> {
        private boolean value;
        private final BiConsumer<MinecraftServer, BooleanValue> changeListener;

        public BooleanValue(boolean value, BiConsumer<MinecraftServer, BooleanValue> changeListener) {
            this.value = value;
            this.changeListener = changeListener;
        }

        /** Rule type whose values start at the given default; the listener runs on every set. */
        public static RuleType<BooleanValue> create(boolean defaultValue, BiConsumer<MinecraftServer, BooleanValue> changeListener) {
            return new RuleType<>(type -> new BooleanValue(defaultValue, changeListener));
        }

        public boolean func_223572_a() {
            return this.value;
        }

        public void func_223570_a(boolean value, MinecraftServer server) {
            this.value = value;
            // Runs even when server is null; Minecraft calls the listener only when a server is
            // given.
            this.changeListener.accept(server, this);
        }

        @Override
        public String func_223552_b() {
            return Boolean.toString(this.value);
        }
    }
}
