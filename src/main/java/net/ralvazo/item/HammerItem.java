/*
 * Implements a configuration hammer item that routes a player's clicks to screens, selections and
 * clipboards for puzzle blocks and entities. Block clicks go through a fixed chain of checks in
 * the use-on-block handler, where the first match wins. Most matches open a screen from the server
 * through the ice pick network and return a side-aware success. Cube dropper settings are copied
 * while sneaking into a compound in the hammer's tag and pasted once onto a different dropper.
 * Entity channels use a clipboard kept in three places: a static per-player map, the player's
 * persistent data and the item tag. A separate portal gun channel, capped at 64 characters, is
 * read through static getters.
 */
package net.ralvazo.item;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonBlock;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.network.ClipbrushNetwork;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeTimerConfig;
import net.ralvazo.util.FaithPlateHammerConfiguration;
import net.ralvazo.util.FizzlerPortalResetConfiguration;
import net.ralvazo.util.HeldCubeItemConfiguration;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.bridazo.common.sorted.faithplate.FaithPlateTER;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;
import net.bridazo.common.sorted.trigger.TriggerSelectionClient;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.core.init.ItemInit;
import net.minecraftforge.common.util.Constants;

public class HammerItem extends Item {
    /**
     * Item-tag key for the entity channel clipboard; storeClipboard writes it together with the
     * two other copies, and clearClipboard removes all three together.
     */
    private static final String STORED_CHANNEL_NBT = "GlacierStoredSchrodingerChannel";
    /**
     * Key in the player's persistent data holding the same channel, read back when the in-memory
     * map has no entry for the player.
     */
    private static final String PLAYER_STORED_CHANNEL_NBT = "GlacierHammerSchrodingerChannel";
    /**
     * Item-tag key of the compound holding a copied dropper configuration under the three keys
     * below; the source position is stored as a packed long and the dimension as its location
     * string.
     */
    private static final String DROPPER_CLIPBOARD_NBT = "GlacierCubeDropperClipboard";
    /**
     * Item-tag key for the portal gun channel, kept apart from the entity channel clipboard and
     * always trimmed and at most 64 characters.
     */
    private static final String PORTAL_GUN_CHANNEL_NBT = "GlacierStoredPortalGunChannel";
    private static final String DROPPER_CLIPBOARD_CONFIG_NBT = "Configuration";
    private static final String DROPPER_CLIPBOARD_SOURCE_POS_NBT = "SourcePos";
    private static final String DROPPER_CLIPBOARD_SOURCE_DIMENSION_NBT = "SourceDimension";
    /**
     * In-memory channel clipboard keyed by player UUID and shared by every hammer stack; it is
     * consulted before player data and the item tag. It is static and not saved, and entries are
     * removed only by clearClipboard.
     */
    private static final Map<UUID, String> CHANNEL_CLIPBOARD = new ConcurrentHashMap<UUID, String>();

    public HammerItem(Properties properties) {
        super(properties);
    }

    /**
     * Handles a click on a block by testing cases in a fixed order and returning on the first
     * match, so a pending faith plate, cube or selection outranks the clicked block.
     * Screen-opening cases act only on the server and return a side-aware success, SUCCESS on the
     * client and CONSUME on the server. Only a block that matches no case and has no dropper
     * returns PASS.
     */
    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        PlayerEntity player = context.func_195999_j();
        // While a faith plate is selected on the client, the click is forwarded to the wrench's
        // right-click handler; its result is ignored and SUCCESS is returned.
        if (context.func_195991_k().field_72995_K && player != null && FaithPlateTER.selected != null) {
            ((Item)ItemInit.WRENCH.get()).func_77659_a(context.func_195991_k(), player, context.func_221531_n());
            return ActionResultType.SUCCESS;
        }
        // A server player still configuring a faith plate gets SUCCESS with no other effect, which
        // blocks every later case.
        if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity && FaithPlateTileEntity.isPlayerConfiguring(player)) {
            return ActionResultType.SUCCESS;
        }
        if (player != null) {
            // A cube found by the helper for the other hand takes priority over the clicked block;
            // here this check runs before the pending selections, while the right-click handler
            // checks selections first.
            Hand cubeHand = HeldCubeItemConfiguration.findHammerCubeHand(player, context.func_221531_n());
            if (cubeHand != null) {
                if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                    IcePickNetwork.openHeldCubeItemHammer((ServerPlayerEntity)player, cubeHand);
                }
                return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
            }
        }
        // Pending clipbrush and trigger selections are confirmed only on the client; the server
        // side of a clipbrush selection is swallowed below so the click does not also reach the
        // clicked block.
        if (context.func_195991_k().field_72995_K && ClipbrushZoneSelectionClient.isSelecting()) {
            ClipbrushZoneSelectionClient.confirmSelection();
            if (player != null) {
                WrenchItem.playUseSound(player, context.func_195991_k(), player.func_213303_ch());
            }
            return ActionResultType.SUCCESS;
        }
        if (context.func_195991_k().field_72995_K && TriggerSelectionClient.isSelecting()) {
            TriggerSelectionClient.confirmSelection();
            if (player != null) {
                WrenchItem.playUseSound(player, context.func_195991_k(), player.func_213303_ch());
            }
            return ActionResultType.SUCCESS;
        }
        if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity && ClipbrushNetwork.isSelecting((ServerPlayerEntity)player)) {
            return ActionResultType.SUCCESS;
        }
        BlockState clickedState = context.func_195991_k().func_180495_p(context.func_195995_a());
        // Super buttons and antline indicators are recognised from the block state alone, before
        // any tile entity lookup.
        if (clickedState.func_177230_c() instanceof CubeSpecificSuperButtonBlock) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openCubeSpecificSuperButtonHammer((ServerPlayerEntity)player, context.func_195991_k(), context.func_195995_a());
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        if (AntlineIndicatorOutputConfiguration.isIndicator(context.func_195991_k().func_180495_p(context.func_195995_a()))) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openIndicatorHammer((ServerPlayerEntity)player, context.func_195991_k(), context.func_195995_a());
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        TileEntity tile = context.func_195991_k().func_175625_s(context.func_195995_a());
        // Auto portals and faith plates are found through helpers given the world and position
        // rather than by testing the raw tile, which is used only for the clipbrush zone check
        // below.
        AutoPortalTileEntity autoPortal = AutoPortalHammerConfiguration.find(context.func_195991_k(), context.func_195995_a());
        if (autoPortal != null) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openHammer((ServerPlayerEntity)player, autoPortal);
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        FaithPlateTileEntity faithPlate = FaithPlateHammerConfiguration.find(context.func_195991_k(), context.func_195995_a());
        if (faithPlate != null) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openHammer((ServerPlayerEntity)player, faithPlate);
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        if (tile instanceof ClipbrushZoneTileEntity) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity)tile;
                // Sneaking on a clipbrush zone starts a server-side area selection, later
                // confirmed by the client branch above; a plain click opens the zone's screen.
                if (player.func_225608_bj_()) {
                    ClipbrushNetwork.startSelection((ServerPlayerEntity)player, zone);
                } else {
                    IcePickNetwork.openHammer((ServerPlayerEntity)player, zone);
                }
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        if (FizzlerPortalResetConfiguration.isFizzler(context.func_195991_k(), context.func_195995_a())) {
            if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openHammer((ServerPlayerEntity)player, context.func_195991_k(), context.func_195995_a());
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            }
            return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
        }
        // The cube dropper is the last case; anything else passes so normal block interaction
        // continues.
        CubeDropperTileEntity dropper = CubeDropperStateHelper.findDropper(context.func_195991_k(), context.func_195995_a());
        if (dropper == null) {
            return ActionResultType.PASS;
        }
        if (!context.func_195991_k().field_72995_K && player instanceof ServerPlayerEntity) {
            ItemStack hammer = context.func_195996_i();
            // Sneaking copies the dropper's settings into the hammer's tag, replacing any earlier
            // copy.
            if (player.func_225608_bj_()) {
                HammerItem.copyDropperConfiguration(hammer, player, context.func_221531_n(), dropper);
                player.func_146105_b(new StringTextComponent("Hammer copied Cube Dropper configuration").func_240699_a_(TextFormatting.AQUA), true);
                WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
            } else {
                CompoundNBT clipboard = HammerItem.getDropperClipboard(hammer);
                // With no clipboard, or one taken from this same dropper, the screen opens;
                // otherwise the stored configuration is pasted. For example, a copy taken at one
                // position is pasted on a dropper at another position, or at the same position in
                // another dimension.
                if (clipboard == null || HammerItem.isDropperClipboardSource(clipboard, context.func_195991_k(), dropper)) {
                    IcePickNetwork.openHammer((ServerPlayerEntity)player, dropper);
                } else {
                    CompoundNBT configuration = clipboard.func_74775_l(DROPPER_CLIPBOARD_CONFIG_NBT);
                    // The clipboard is cleared only when the paste reports success, so each copy
                    // is pasted once; a failed paste keeps it and shows no message.
                    if (CubeDropperConfiguration.pasteConfiguration(dropper, configuration)) {
                        HammerItem.clearDropperClipboard(hammer, player, context.func_221531_n());
                        player.func_146105_b(new StringTextComponent("Hammer pasted Cube Dropper configuration").func_240699_a_(TextFormatting.GREEN), true);
                        WrenchItem.playUseSound(context.func_195991_k(), context.func_221532_j());
                    }
                }
            }
        }
        // When a dropper is found on the client, this returns SUCCESS without knowing which server
        // branch ran.
        return ActionResultType.func_233537_a_(context.func_195991_k().field_72995_K);
    }

    /**
     * Handles a right-click in the air: faith plate cases first, then pending selections, then a
     * held cube, and otherwise the default item behaviour. Unlike the block path, the wrench's own
     * result is returned when a faith plate is selected.
     */
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (world.field_72995_K && FaithPlateTER.selected != null) {
            return ((Item)ItemInit.WRENCH.get()).func_77659_a(world, player, hand);
        }
        if (!world.field_72995_K && player instanceof ServerPlayerEntity && FaithPlateTileEntity.isPlayerConfiguring(player)) {
            return ActionResult.func_226248_a_(stack);
        }
        if (world.field_72995_K && ClipbrushZoneSelectionClient.isSelecting()) {
            ClipbrushZoneSelectionClient.confirmSelection();
            WrenchItem.playUseSound(player, world, player.func_213303_ch());
            return ActionResult.func_226248_a_(stack);
        }
        if (world.field_72995_K && TriggerSelectionClient.isSelecting()) {
            TriggerSelectionClient.confirmSelection();
            WrenchItem.playUseSound(player, world, player.func_213303_ch());
            return ActionResult.func_226248_a_(stack);
        }
        if (!world.field_72995_K && player instanceof ServerPlayerEntity && ClipbrushNetwork.isSelecting((ServerPlayerEntity)player)) {
            return ActionResult.func_226248_a_(stack);
        }
        Hand cubeHand = HeldCubeItemConfiguration.findHammerCubeHand(player, hand);
        if (cubeHand != null) {
            if (!world.field_72995_K && player instanceof ServerPlayerEntity) {
                IcePickNetwork.openHeldCubeItemHammer((ServerPlayerEntity)player, cubeHand);
            }
            return ActionResult.func_233538_a_(stack, world.field_72995_K);
        }
        return super.func_77659_a(world, player, hand);
    }

    /**
     * Serves entity right-clicks; only timed or channel-capable cubes and turrets are handled,
     * anything else passes. Sneaking on a channel-capable target runs the channel clipboard; every
     * other handled case, including sneaking on a turret that is not channel-capable, opens the
     * hammer screen for the entity on the server.
     */
    public ActionResultType handleLivingEntityInteraction(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        boolean functionalCube = CubeTimerConfig.isTimed(target) || IcePickConfig.isChannelCapable(target);
        boolean turretOptions = target instanceof TurretEntity;
        if (!functionalCube && !turretOptions) {
            return ActionResultType.PASS;
        }
        if (player.func_225608_bj_() && IcePickConfig.isChannelCapable(target)) {
            // The channel clipboard runs for any player on a non-client world, while the screen
            // below needs a server player.
            if (!player.field_70170_p.field_72995_K) {
                this.copyOrApplyChannel(stack, player, target, hand);
            }
            return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
        }
        if (!player.field_70170_p.field_72995_K && player instanceof ServerPlayerEntity) {
            IcePickNetwork.openHammer((ServerPlayerEntity)player, target);
        }
        return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
    }

    /**
     * Entity interaction entry point of the item; it only delegates, so calling the public handler
     * directly gives the same result.
     */
    public ActionResultType func_111207_a(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        return this.handleLivingEntityInteraction(stack, player, target, hand);
    }

    /**
     * Builds a fresh clipboard compound each time, so copying replaces any previous copy. The
     * dimension is written only when the dropper has a world; without it the source check treats
     * every dimension as a match.
     */
    private static void copyDropperConfiguration(ItemStack stack, PlayerEntity player, Hand hand, CubeDropperTileEntity dropper) {
        CompoundNBT clipboard = new CompoundNBT();
        clipboard.func_218657_a(DROPPER_CLIPBOARD_CONFIG_NBT, CubeDropperConfiguration.copyConfiguration(dropper));
        clipboard.func_74772_a(DROPPER_CLIPBOARD_SOURCE_POS_NBT, dropper.func_174877_v().func_218275_a());
        if (dropper.func_145831_w() != null) {
            clipboard.func_74778_a(DROPPER_CLIPBOARD_SOURCE_DIMENSION_NBT, dropper.func_145831_w().func_234923_W_().func_240901_a_().toString());
        }
        stack.func_196082_o().func_218657_a(DROPPER_CLIPBOARD_NBT, clipboard);
        player.func_184611_a(hand, stack);
    }

    @Nullable
    private static CompoundNBT getDropperClipboard(ItemStack stack) {
        if (stack == null || !stack.func_77942_o()) {
            return null;
        }
        CompoundNBT tag = stack.func_77978_p();
        if (tag == null || !tag.func_150297_b(DROPPER_CLIPBOARD_NBT, Constants.NBT.TAG_COMPOUND)) {
            return null;
        }
        CompoundNBT clipboard = tag.func_74775_l(DROPPER_CLIPBOARD_NBT);
        return clipboard.func_150297_b(DROPPER_CLIPBOARD_CONFIG_NBT, Constants.NBT.TAG_COMPOUND) ? clipboard : null;
    }

    /**
     * Decides whether the clipboard came from this dropper by comparing packed positions and, when
     * present, dimension names. A missing position key gives false, so such a clipboard gets
     * pasted; a missing dimension key reads as an empty string and matches every dimension.
     */
    private static boolean isDropperClipboardSource(CompoundNBT clipboard, World world, CubeDropperTileEntity dropper) {
        if (clipboard == null || world == null || dropper == null || !clipboard.func_150297_b(DROPPER_CLIPBOARD_SOURCE_POS_NBT, Constants.NBT.TAG_LONG)) {
            return false;
        }
        if (clipboard.func_74763_f(DROPPER_CLIPBOARD_SOURCE_POS_NBT) != dropper.func_174877_v().func_218275_a()) {
            return false;
        }
        String sourceDimension = clipboard.func_74779_i(DROPPER_CLIPBOARD_SOURCE_DIMENSION_NBT);
        return sourceDimension.isEmpty() || sourceDimension.equals(world.func_234923_W_().func_240901_a_().toString());
    }

    /**
     * Removes only the dropper clipboard; the channel and portal gun keys stay on the stack.
     */
    private static void clearDropperClipboard(ItemStack stack, PlayerEntity player, Hand hand) {
        if (stack.func_77942_o()) {
            stack.func_77978_p().func_82580_o(DROPPER_CLIPBOARD_NBT);
        }
        player.func_184611_a(hand, stack);
    }

    /**
     * Precedence: a target that already has a channel is copied from, overwriting the clipboard;
     * otherwise a stored channel is applied to it and the clipboard cleared; otherwise a new
     * channel is built from the target's UUID, set on it and copied.
     */
    private void copyOrApplyChannel(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        CompoundNBT itemTag = stack.func_196082_o();
        CompoundNBT playerTag = player.getPersistentData();
        UUID playerId = player.func_110124_au();
        // Look up the stored channel in memory first, then player data, then the item tag.
        String stored = IcePickConfig.sanitizeChannel(CHANNEL_CLIPBOARD.get(playerId));
        // Each fallback is used only when the source before it sanitizes to an empty string, so an
        // entry in the static map hides different values in player data or the item tag.
        if (stored.isEmpty()) {
            stored = IcePickConfig.sanitizeChannel(playerTag.func_74779_i(PLAYER_STORED_CHANNEL_NBT));
        }
        if (stored.isEmpty()) {
            stored = IcePickConfig.sanitizeChannel(itemTag.func_74779_i(STORED_CHANNEL_NBT));
        }
        // The stored value is computed before this check but used only when the target has no
        // channel.
        String targetChannel = IcePickConfig.getChannel(target);
        if (!targetChannel.isEmpty()) {
            HammerItem.storeClipboard(stack, player, hand, targetChannel);
            player.func_146105_b(new StringTextComponent("Hammer copied channel: " + targetChannel).func_240699_a_(TextFormatting.AQUA), true);
            return;
        }
        if (!stored.isEmpty()) {
            IcePickConfig.setChannel(target, stored);
            HammerItem.clearClipboard(stack, player, hand);
            player.func_146105_b(new StringTextComponent("Hammer applied channel: " + stored).func_240699_a_(TextFormatting.GREEN), true);
            return;
        }
        // Dashes are removed and at most eight characters kept; for example UUID 123e4567-e89b-...
        // gives link-123e4567 before sanitizing.
        String uuid = target.func_110124_au().toString().replace("-", "");
        String generated = IcePickConfig.sanitizeChannel("link-" + uuid.substring(0, Math.min(8, uuid.length())));
        IcePickConfig.setChannel(target, generated);
        HammerItem.storeClipboard(stack, player, hand, generated);
        player.func_146105_b(new StringTextComponent("Hammer created and copied channel: " + generated).func_240699_a_(TextFormatting.AQUA), true);
    }

    /**
     * Sanitizes once and writes the same value to all three clipboard places, so the lookups in
     * copyOrApplyChannel agree.
     */
    private static void storeClipboard(ItemStack stack, PlayerEntity player, Hand hand, String channel) {
        String sanitized = IcePickConfig.sanitizeChannel(channel);
        CHANNEL_CLIPBOARD.put(player.func_110124_au(), sanitized);
        stack.func_196082_o().func_74778_a(STORED_CHANNEL_NBT, sanitized);
        player.getPersistentData().func_74778_a(PLAYER_STORED_CHANNEL_NBT, sanitized);
        player.func_184611_a(hand, stack);
    }

    /**
     * Removes the channel from all three places; leaving any one would let the fallback lookup
     * find it again.
     */
    private static void clearClipboard(ItemStack stack, PlayerEntity player, Hand hand) {
        CHANNEL_CLIPBOARD.remove(player.func_110124_au());
        stack.func_196082_o().func_82580_o(STORED_CHANNEL_NBT);
        player.getPersistentData().func_82580_o(PLAYER_STORED_CHANNEL_NBT);
        player.func_184611_a(hand, stack);
    }

    /**
     * Reads only the item-tag copy, so the static map and player data play no part; the tooltip
     * below uses it.
     */
    public static String getStoredChannel(ItemStack stack) {
        return stack.func_77942_o() ? IcePickConfig.sanitizeChannel(stack.func_77978_p().func_74779_i(STORED_CHANNEL_NBT)) : "";
    }

    /**
     * Stores only when the stack is the hammer item and a player is given. The value is trimmed
     * and cut to 64 characters, so a 70-character name keeps its first 64; a null or blank channel
     * removes the key instead of storing an empty string.
     */
    public static void storePortalGunChannel(ItemStack hammer, PlayerEntity player, String channel) {
        if (hammer == null || player == null || hammer.func_77973_b() != net.ralvazo.init.ItemInit.HAMMER.get()) {
            return;
        }
        String sanitized = channel == null ? "" : channel.trim();
        if (sanitized.length() > 64) {
            sanitized = sanitized.substring(0, 64);
        }
        if (sanitized.isEmpty()) {
            hammer.func_196082_o().func_82580_o(PORTAL_GUN_CHANNEL_NBT);
        } else {
            hammer.func_196082_o().func_74778_a(PORTAL_GUN_CHANNEL_NBT, sanitized);
        }
    }

    /**
     * Applies the same trim and 64-character cap on read, so a tag written elsewhere comes back in
     * the same form; non-hammer or untagged stacks give an empty string.
     */
    public static String getStoredPortalGunChannel(ItemStack hammer) {
        if (hammer == null || hammer.func_77973_b() != net.ralvazo.init.ItemInit.HAMMER.get() || !hammer.func_77942_o()) {
            return "";
        }
        String value = hammer.func_77978_p().func_74779_i(PORTAL_GUN_CHANNEL_NBT);
        value = value == null ? "" : value.trim();
        return value.length() > 64 ? value.substring(0, 64) : value;
    }

    /**
     * Checks the main hand first and falls back to the off hand only on an empty result, so a
     * main-hand hammer without a channel does not hide one held in the off hand.
     */
    public static String getHeldPortalGunChannel(PlayerEntity player) {
        if (player == null) {
            return "";
        }
        String main = HammerItem.getStoredPortalGunChannel(player.func_184614_ca());
        if (!main.isEmpty()) {
            return main;
        }
        return HammerItem.getStoredPortalGunChannel(player.func_184592_cb());
    }

    /**
     * Shows a single hint line until Control is held; then it lists the eight translated lines
     * plus one line each for a stored dropper configuration, entity channel and portal gun channel
     * that is present.
     */
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_4"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_5"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_6"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_7"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.hammer_8"));
        if (HammerItem.getDropperClipboard(stack) != null) {
            tooltip.add(new StringTextComponent("Stored Cube Dropper configuration").func_240699_a_(TextFormatting.AQUA));
        }
        String channel = HammerItem.getStoredChannel(stack);
        if (!channel.isEmpty()) {
            tooltip.add(new StringTextComponent("Stored channel: " + channel).func_240699_a_(TextFormatting.AQUA));
        }
        String portalGunChannel = HammerItem.getStoredPortalGunChannel(stack);
        if (!portalGunChannel.isEmpty()) {
            tooltip.add(new StringTextComponent("Stored Portal Gun channel: " + portalGunChannel).func_240699_a_(TextFormatting.AQUA));
        }
    }
}
