// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.mixins.accessors;

import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

/** Invoker for the boolean game rule factory. */
public interface BooleanValueAccessor {
    static GameRules.RuleType<GameRules.BooleanValue> pmCreate(boolean defaultValue,
            BiConsumer<MinecraftServer, GameRules.BooleanValue> changeListener) {
        return GameRules.BooleanValue.create(defaultValue, changeListener);
    }
}
