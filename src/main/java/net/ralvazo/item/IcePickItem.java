/*
 * Ice Pick item that opens server-side configuration screens and keeps a per-player tag clipboard
 * for Cubes. Using it on a block opens the dropper screen if a dropper is found there, otherwise
 * the test-element screen if that block state is supported, and otherwise passes. Using it on a
 * supported entity either opens that entity's screen or, when the player is crouching and the
 * target is a Cube, copies or pastes tags. The clipboard lives in three places at once: a static
 * map keyed by player UUID, the player's persistent data and the held stack's tag. It is read in
 * that order and written or cleared in all three together.
 */
package net.ralvazo.item;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraftforge.common.util.Constants;

public class IcePickItem extends Item {
    private static final String STORED_TAGS_NBT = "GlacierStoredIcePickTags";
    private static final String PLAYER_STORED_TAGS_NBT = "GlacierIcePickTagClipboard";
    private static final Map<UUID, CompoundNBT> TAG_CLIPBOARD = new ConcurrentHashMap<>();

    public IcePickItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        // The dropper lookup runs before the test-element check, so if a position matches both,
        // the dropper screen wins.
        CubeDropperTileEntity dropper = CubeDropperStateHelper.findDropper(
                context.func_195991_k(), context.func_195995_a());
        if (dropper != null) {
            // Only the server opens a screen, and only for a server player; both sides still
            // return the side-matched success result, so the use is consumed on the client as
            // well.
            if (!context.func_195991_k().field_72995_K && context.func_195999_j() instanceof ServerPlayerEntity) {
                IcePickNetwork.openIcePick((ServerPlayerEntity) context.func_195999_j(), dropper);
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        if (TestElementDisableConfiguration.supports(
                context.func_195991_k().func_180495_p(context.func_195995_a()))) {
            if (!context.func_195991_k().field_72995_K && context.func_195999_j() instanceof ServerPlayerEntity) {
                IcePickNetwork.openTestElementIcePick((ServerPlayerEntity) context.func_195999_j(),
                        context.func_195991_k(), context.func_195995_a());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        // Neither a dropper nor a supported block, so PASS leaves the use to other handling.
        return ActionResultType.PASS;
    }

    @Override
    public ActionResultType func_111207_a(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        if (!IcePickConfig.isSupported(target)) {
            return ActionResultType.PASS;
        }

        // Crouching on a non-Cube target falls through and opens the normal screen instead of
        // touching the clipboard.
        if (player.func_225608_bj_() && target instanceof Cube) {
            if (!player.field_70170_p.field_72995_K) {
                copyOrApplyTags(stack, player, target, hand);
            }
            return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
        }

        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openIcePick((ServerPlayerEntity) player, target);
        }
        return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
    }

    /**
     * Works as a toggle. If a valid clipboard exists, it is pasted, and it is cleared only when
     * the apply reports success; a failed apply keeps the clipboard and never falls back to
     * copying. With no valid clipboard, the target's state is snapshotted and stored only if the
     * snapshot marks itself valid.
     */
    private void copyOrApplyTags(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        CompoundNBT stored = getClipboard(stack, player);
        if (stored != null && stored.func_74767_n("Valid")) {
            if (IcePickConfig.applyTagState(target, stored)) {
                clearClipboard(stack, player, hand);
                player.func_146105_b(new StringTextComponent("Ice Pick applied copied tags.")
                        .func_240699_a_(TextFormatting.GREEN), true);
            }
            return;
        }

        CompoundNBT copied = IcePickConfig.snapshotTagState(target);
        if (!copied.func_74767_n("Valid")) {
            return;
        }

        storeClipboard(stack, player, hand, copied);
        player.func_146105_b(new StringTextComponent("Ice Pick copied active tags.")
                .func_240699_a_(TextFormatting.AQUA), true);
    }

    /**
     * Sources are tried in a fixed order: in-memory map, then player persistent data, then the
     * stack tag. An entry without Valid set to true is skipped and the next source is checked, and
     * null means none of the three holds one. Each hit is returned as a copy, so the caller's
     * edits never reach the stored compound.
     */
    private static CompoundNBT getClipboard(ItemStack stack, PlayerEntity player) {
        CompoundNBT memory = TAG_CLIPBOARD.get(player.func_110124_au());
        if (memory != null && memory.func_74767_n("Valid")) {
            return memory.func_74737_b();
        }

        CompoundNBT playerData = player.getPersistentData();
        if (playerData.func_150297_b(PLAYER_STORED_TAGS_NBT, Constants.NBT.TAG_COMPOUND)) {
            CompoundNBT stored = playerData.func_74775_l(PLAYER_STORED_TAGS_NBT);
            if (stored.func_74767_n("Valid")) {
                return stored.func_74737_b();
            }
        }

        if (stack.func_77942_o() && stack.func_77978_p().func_150297_b(STORED_TAGS_NBT, Constants.NBT.TAG_COMPOUND)) {
            CompoundNBT stored = stack.func_77978_p().func_74775_l(STORED_TAGS_NBT);
            if (stored.func_74767_n("Valid")) {
                return stored.func_74737_b();
            }
        }
        return null;
    }

    /**
     * Each destination gets its own copy, so the map, the stack tag and the player data never
     * share one mutable compound. The stack is written back into the hand afterwards.
     */
    private static void storeClipboard(ItemStack stack, PlayerEntity player, Hand hand, CompoundNBT tags) {
        CompoundNBT copy = tags.func_74737_b();
        TAG_CLIPBOARD.put(player.func_110124_au(), copy.func_74737_b());
        stack.func_196082_o().func_218657_a(STORED_TAGS_NBT, copy.func_74737_b());
        player.getPersistentData().func_218657_a(PLAYER_STORED_TAGS_NBT, copy.func_74737_b());
        player.func_184611_a(hand, stack);
    }

    /**
     * All three copies are removed; leaving any one would let the fallback chain in getClipboard
     * find it again.
     */
    private static void clearClipboard(ItemStack stack, PlayerEntity player, Hand hand) {
        TAG_CLIPBOARD.remove(player.func_110124_au());
        stack.func_196082_o().func_82580_o(STORED_TAGS_NBT);
        player.getPersistentData().func_82580_o(PLAYER_STORED_TAGS_NBT);
        player.func_184611_a(hand, stack);
    }

    /**
     * Reads only the stack tag, so the tooltip reflects this stack and not the player's map or
     * persistent-data copy.
     */
    public static boolean hasStoredTags(ItemStack stack) {
        return stack.func_77942_o()
                && stack.func_77978_p().func_150297_b(STORED_TAGS_NBT, Constants.NBT.TAG_COMPOUND)
                && stack.func_77978_p().func_74775_l(STORED_TAGS_NBT).func_74767_n("Valid");
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world,
            List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without Ctrl held, only the hint line is shown.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_pick_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_pick_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_pick_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_pick_4"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.ice_pick_5"));
        if (hasStoredTags(stack)) {
            tooltip.add(new StringTextComponent("Tag clipboard ready: crouch-right-click a Cube to apply")
                    .func_240699_a_(TextFormatting.AQUA));
        }
    }
}
