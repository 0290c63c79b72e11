/*
 * Checks run in a fixed order. A blacklist hit, from the config or either blacklist tag, returns
 * false first, so even a blacklisted force deflection block stays solid to cubes. Force deflection
 * field and emitter blocks then pass. Combination fizzler blocks pass only while their MODE
 * property exists and is FORCE_DEFLECTION. Any other block passes only when the config whitelist
 * or one of three tags lists it.
 */
package net.ralvazo.util;

import net.ralvazo.GlacierConfig;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldEmitterBlock;
import net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldFieldBlock;

/**
 * Decides which blocks Water Cubes pass through. Besides the fixed force deflection blocks,
 * the set can be extended or restricted through block tags and the config.
 */
public final class WaterCubePassThrough
{
    /**
     * Both the flat and the slash-nested tag ids are checked, so data packs may use either layout.
     */
    public static final ResourceLocation PASS_THROUGH_TAG = new ResourceLocation("glacier", "water_cube_pass_through");
    public static final ResourceLocation WHITELIST_TAG = new ResourceLocation("glacier", "water_cube_pass_through_whitelist");
    public static final ResourceLocation NESTED_WHITELIST_TAG = new ResourceLocation("glacier", "water_cube_pass_through/whitelist");
    public static final ResourceLocation BLACKLIST_TAG = new ResourceLocation("glacier", "water_cube_pass_through_blacklist");
    public static final ResourceLocation NESTED_BLACKLIST_TAG = new ResourceLocation("glacier", "water_cube_pass_through/blacklist");

    private WaterCubePassThrough() { }

    /**
     * Only WaterCube entities ever pass; every other entity gets false whatever the block.
     */
    public static boolean shouldPassThrough(Entity entity, BlockState state)
    {
        return entity instanceof WaterCube && shouldPassThrough(state);
    }

    public static boolean shouldPassThrough(BlockState state)
    {
        if(state == null || state.func_177230_c() == null)
            return false;
        ResourceLocation id = state.func_177230_c().getRegistryName();
        if(GlacierConfig.isWaterCubePassThroughBlacklisted(id)
            || hasTag(state, BLACKLIST_TAG) || hasTag(state, NESTED_BLACKLIST_TAG))
            return false;
        if(state.func_177230_c() instanceof ForceDeflectionFieldFieldBlock
            || state.func_177230_c() instanceof ForceDeflectionFieldEmitterBlock)
            return true;
        // The property presence check comes first so that a state without MODE is never asked for
        // it.
        if(state.func_177230_c() instanceof CombinationFizzlerFieldBlock
            && state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)
            && state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == CombinationFizzlerMode.FORCE_DEFLECTION)
            return true;
        if(state.func_177230_c() instanceof CombinationFizzlerEmitterBlock
            && state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)
            && state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.FORCE_DEFLECTION)
            return true;
        return GlacierConfig.isWaterCubePassThroughWhitelisted(id) || hasTag(state, PASS_THROUGH_TAG)
            || hasTag(state, WHITELIST_TAG) || hasTag(state, NESTED_WHITELIST_TAG);
    }

    private static boolean hasTag(BlockState state, ResourceLocation tagId)
    {
        // A missing tag, or any exception or error during the lookup, counts as not tagged. This
        // holds for blacklist tags as well as whitelist tags.
        try
        {
            ITag<Block> tag = BlockTags.func_199896_a().func_199910_a(tagId);
            return tag != null && tag.func_230235_a_(state.func_177230_c());
        }
        catch(Throwable ignored)
        {
            return false;
        }
    }
}
