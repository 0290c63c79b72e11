// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements.criterion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.loot.ConditionArrayParser;
import net.minecraft.util.ResourceLocation;

/**
 * Instances are created from JSON with {@link #func_230307_a_}; a player listens to an instance
 * with {@link #addListener}. Triggering for a player counts every listened instance that passes
 * the test.
 */
public class AbstractCriterionTrigger<T extends CriterionInstance> implements ICriterionTrigger<T> {
    private final Map<UUID, List<T>> listeners = new HashMap<>();
    private final Map<UUID, Integer> matched = new HashMap<>();

    @Override
    public ResourceLocation func_192163_a() {
        return null;
    }

    /**
     * Minecraft leaves this abstract; here a subclass that does not override it makes every parsed
     * instance null.
     */
    protected T func_230241_b_(JsonObject json, EntityPredicate.AndPredicate playerPredicate, ConditionArrayParser conditions) {
        return null;
    }

    public final T func_230307_a_(JsonObject json, ConditionArrayParser conditions) {
        return this.func_230241_b_(json, EntityPredicate.AndPredicate.field_234582_a_, conditions);
    }

    public void addListener(UUID player, T instance) {
        this.listeners.computeIfAbsent(player, k -> new ArrayList<>()).add(instance);
    }

    protected void func_235959_a_(ServerPlayerEntity player, Predicate<T> test) {
        List<T> instances = this.listeners.get(player.func_110124_au());
        if (instances == null) {
            return;
        }
        for (T instance : instances) {
            if (test.test(instance)) {
                this.matched.merge(player.func_110124_au(), 1, Integer::sum);
            }
        }
    }

    /** How many listened instances passed for this player so far. */
    public int getMatchCount(UUID player) {
        return this.matched.getOrDefault(player, 0);
    }
}
