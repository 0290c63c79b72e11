/*
 * Defines an advancement criterion in the glacier namespace whose instances hold only a player
 * predicate. Calling trigger counts for every listening criterion of that player that passes its
 * player predicate.
 */
package net.ralvazo.common.triggers;

import com.google.gson.JsonObject;

import net.minecraft.advancements.criterion.AbstractCriterionTrigger;
import net.minecraft.advancements.criterion.CriterionInstance;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.loot.ConditionArrayParser;
import net.minecraft.util.ResourceLocation;

public class GlacierCodeBoundTrigger extends AbstractCriterionTrigger<GlacierCodeBoundTrigger.Instance> {
    private final ResourceLocation id;

    public GlacierCodeBoundTrigger(String name) {
        // A name of "bound" gives the id glacier:bound, which advancement JSON must use.
        this.id = new ResourceLocation("glacier", name);
    }

    public ResourceLocation func_192163_a() {
        return this.id;
    }

    /**
     * The JSON and extra conditions are ignored, so instances differ only by their player
     * predicate.
     */
    protected GlacierCodeBoundTrigger.Instance func_230241_b_(JsonObject json, EntityPredicate.AndPredicate playerPredicate, ConditionArrayParser conditions) {
        return new GlacierCodeBoundTrigger.Instance(this.id, playerPredicate);
    }

    public void trigger(ServerPlayerEntity player) {
        // The test accepts every instance, leaving the player predicate as the only check.
        this.func_235959_a_(player, criterion -> true);
    }

    public static class Instance extends CriterionInstance {
        public Instance(ResourceLocation id, EntityPredicate.AndPredicate player) {
            super(id, player);
        }
    }
}
