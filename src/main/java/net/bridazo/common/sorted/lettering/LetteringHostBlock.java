/*
 * Hosts several flat letter parts at one block position: a LetteringHostTileEntity holds the
 * parts, and this block turns clicks into edits on whichever part is aimed at. A hit point is
 * converted by hitToPixels into a 0–15 pixel on a face, and findTargetedPart resolves that pixel
 * to a LetterPart. The use handler then recolors the part, toggles its rainbow or glow, or removes
 * it. Every edit happens only when world.field_72995_K is false and ends with a host resync, and
 * removing the last part deletes the block. Static helpers also build per-part selection boxes and
 * item stacks for one letter or a whole host.
 */
package net.bridazo.common.sorted.lettering;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.NameTagItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Bloco que hospeda as pecas de lettering de um bloco inteiro.
 * Cada peca pode ser pintada, brilhar ou ser removida individualmente.
 */
public class LetteringHostBlock extends Block {
    /**
     * Maps item registry ids to 24-bit RGB values. It is filled once by the static block below and
     * afterwards only read through getCustomItemColor. Ids whose namespace has no registered item
     * never match, because lookups use the held item's own registry key.
     */
    private static final Map<ResourceLocation, Integer> CUSTOM_ITEM_COLORS = new HashMap<>();
    /**
     * Depth of each part's selection box in the 0–16 pixel scale used by shapeForPart. A value of
     * 0.125 is one eighth of a pixel, measured inward from the face.
     */
    private static final double THICKNESS = 0.125;

    static {
        // Itens que pintam a peca com uma cor propria
        addCustomColor("minecraft:diamond", 0x8FFFF6);
        addCustomColor("minecraft:prismarine_shard", 0x74B39F);
        addCustomColor("minecraft:netherite_scrap", 0x302525);

        addCustomColor("minecraft:pink_tulip", 0xFFC7FD);
        addCustomColor("minecraft:chorus_fruit", 0xA17FA0);
        addCustomColor("minecraft:charcoal", 0x1D1A14);
        addCustomColor("minecraft:snowball", 0xC2E4FF);
        addCustomColor("minecraft:clock", 0xEED202);
        addCustomColor("minecraft:rabbit_foot", 0xD5B07F);
        addCustomColor("minecraft:emerald", 0x1FD909);
        addCustomColor("minecraft:eye_of_ender", 0x1E4835);
        // Both spellings get 0x1E4835, the same value getCustomItemColor hard-codes for
        // Items.field_151061_bv.
        addCustomColor("minecraft:ender_eye", 0x1E4835);

        addCustomColor("minecraft:wheat", 0xE4D96F);
        addCustomColor("cavesandcliffs:copper_ingot", 0xE77B57);
        addCustomColor("cavesandcliffs:amethyst_shard", 0x8E6ACD);
        addCustomColor("cavesandcliffs:pointed_dripstone", 0x937864);

        // Minecraft base
        addCustomColor("minecraft:flint", 0x565656);
        addCustomColor("minecraft:gold_ingot", 0xFDF55F);
        addCustomColor("minecraft:iron_ingot", 0xD9D9D9);
        addCustomColor("minecraft:apple", 0xFF1C2B);
        addCustomColor("minecraft:enchanted_golden_apple", 0xFFFEB9);
        addCustomColor("minecraft:bowl", 0x704F0F);
        addCustomColor("minecraft:redstone", 0xAA0F01);
        addCustomColor("minecraft:egg", 0xDECE9A);
        addCustomColor("minecraft:slime_ball", 0x82C974);
        addCustomColor("minecraft:leather", 0xC55C32);
        addCustomColor("minecraft:grass_block", 0x51803C);
        addCustomColor("minecraft:ender_pearl", 0x0B4D42);
        addCustomColor("minecraft:sugar", 0xEAEAEA);
        addCustomColor("minecraft:melon_slice", 0xBF3123);
        addCustomColor("minecraft:cookie", 0xDA833E);
        addCustomColor("minecraft:dragon_egg", 0x7D0F89);
        addCustomColor("minecraft:end_stone", 0xF1F5B9);
        addCustomColor("minecraft:nether_wart", 0x5D151B);
        addCustomColor("minecraft:ghast_tear", 0xCFF1F1);
        addCustomColor("minecraft:fermented_spider_eye", 0xC17163);
        addCustomColor("minecraft:fire_charge", 0x6D6057);
        addCustomColor("minecraft:experience_bottle", 0x72B036);
        addCustomColor("minecraft:nether_star", 0xCBD6D7);
        addCustomColor("minecraft:poisonous_potato", 0xB1C83A);
        addCustomColor("minecraft:quartz", 0xE5DFD6);
        addCustomColor("minecraft:sunflower", 0xDE851F);
        addCustomColor("minecraft:totem_of_undying", 0xEBDB86);
        addCustomColor("minecraft:shulker_shell", 0x986A97);
        addCustomColor("minecraft:heart_of_the_sea", 0x2180A2);
        addCustomColor("minecraft:scute", 0x00FF00);
        addCustomColor("minecraft:bamboo", 0x47BF4A);
        addCustomColor("minecraft:nether_brick", 0x46262C);
        addCustomColor("minecraft:clay_ball", 0x737E91);
        addCustomColor("minecraft:gunpowder", 0x727272);
        addCustomColor("minecraft:rotten_flesh", 0x685D18);
        addCustomColor("minecraft:wither_rose", 0x2A1F19);
        addCustomColor("minecraft:potato", 0xD9AA51);
        addCustomColor("minecraft:carrot", 0xFF8E09);
        addCustomColor("minecraft:paper", 0xFDFDF1);
        addCustomColor("minecraft:brick", 0xB85A41);
        addCustomColor("minecraft:magma_cream", 0xD58523);
        addCustomColor("minecraft:pufferfish", 0xFBA70B);
        addCustomColor("minecraft:tropical_fish", 0xF4701F);

        // Caves & Cliffs
        addCustomColor("cavesandcliffs:glow_berries", 0xF19545);
        addCustomColor("cavesandcliffs:raw_gold", 0xFAEA2E);
        addCustomColor("cavesandcliffs:raw_iron", 0xFEDEC8);
        addCustomColor("cavesandcliffs:raw_copper", 0xE97952);

        // Extras uteis
        addCustomColor("minecraft:turtle_scute", 0x00FF00);
        addCustomColor("minecraft:honey_bottle", 0xFCE9A6);
        addCustomColor("minecraft:netherite_ingot", 0x4E484D);
        addCustomColor("minecraft:prismarine_crystals", 0xDFE9DC);
        addCustomColor("minecraft:nautilus_shell", 0xAE4635);
        addCustomColor("minecraft:phantom_membrane", 0xDCDABF);
        addCustomColor("minecraft:book", 0x45240B);
        addCustomColor("minecraft:popped_chorus_fruit", 0x774D77);
        addCustomColor("minecraft:obsidian", 0x100C1B);
        addCustomColor("minecraft:crying_obsidian", 0x8308E5);
        addCustomColor("minecraft:sponge", 0xCACB49);
        addCustomColor("minecraft:pumpkin", 0xBA7118);
        addCustomColor("minecraft:netherrack", 0x703131);
        addCustomColor("minecraft:glowstone", 0xF7D870);

        // Logs/tabuas comuns
        addCustomColor("minecraft:oak_log", 0x5D482B);
        addCustomColor("minecraft:birch_log", 0x939190);
        addCustomColor("minecraft:spruce_log", 0x2F1F0F);
        addCustomColor("minecraft:jungle_log", 0x59461C);
        addCustomColor("minecraft:acacia_log", 0x45413B);
        addCustomColor("minecraft:dark_oak_log", 0x322717);

        addCustomColor("minecraft:crimson_stem", 0x781B28);
        addCustomColor("minecraft:warped_stem", 0x381B61);
        addCustomColor("minecraft:crimson_hyphae", 0x781B28);
        addCustomColor("minecraft:stripped_crimson_stem", 0x781B28);
        addCustomColor("minecraft:stripped_crimson_hyphae", 0x781B28);
        addCustomColor("minecraft:warped_hyphae", 0x381B61);
        addCustomColor("minecraft:stripped_warped_stem", 0x381B61);
        addCustomColor("minecraft:stripped_warped_hyphae", 0x381B61);

        addCustomColor("minecraft:oak_planks", 0xBE9A60);
        addCustomColor("minecraft:birch_planks", 0xD4C88C);
        addCustomColor("minecraft:spruce_planks", 0x856338);
        addCustomColor("minecraft:jungle_planks", 0xBB8B69);
        addCustomColor("minecraft:acacia_planks", 0xB6663A);
        addCustomColor("minecraft:dark_oak_planks", 0x513719);
        addCustomColor("minecraft:crimson_planks", 0x833D58);
        addCustomColor("minecraft:warped_planks", 0x398B89);

        addCustomColor("minecraft:blaze_rod", 0xAE3C00);
        addCustomColor("minecraft:blaze_powder", 0xFFB13D);

        addCustomColor("minecraft:lapis_lazuli", 0x022461);

        // Aliases de addons/backport comuns
        addCustomColor("vanillabackport:amethyst_shard", 0x8E6ACD);
        addCustomColor("vanilla_backport:amethyst_shard", 0x8E6ACD);
        addCustomColor("backport:amethyst_shard", 0x8E6ACD);

        addCustomColor("vanillabackport:pointed_dripstone", 0x937864);
        addCustomColor("vanilla_backport:pointed_dripstone", 0x937864);
        addCustomColor("backport:pointed_dripstone", 0x937864);

        // Several id spellings share one value; an entry whose id is not registered is never
        // looked up and does nothing.
        addCustomColor("bridazo:antline", 0x2BE1FC);
        addCustomColor("bridazo:antlines", 0x2BE1FC);
        addCustomColor("bridazo:wall_antline", 0x2BE1FC);
        addCustomColor("bridazo:wall_antlines", 0x2BE1FC);
        addCustomColor("bridazo:antline_block", 0x2BE1FC);
        addCustomColor("bridazo:antline_item", 0x2BE1FC);
        addCustomColor("portal:antline", 0x2BE1FC);
        addCustomColor("portal:antlines", 0x2BE1FC);
        addCustomColor("portal:wall_antline", 0x2BE1FC);
        addCustomColor("portal:wall_antlines", 0x2BE1FC);

        addCustomColor("bridazo:bullets", 0xD78B13);
        addCustomColor("bridazo:bullet", 0xD78B13);
        addCustomColor("portal:bullets", 0xD78B13);
        addCustomColor("portal:bullet", 0xD78B13);
    }

    /**
     * Parses the id and keeps only the low 24 bits, so every stored value is non-negative. For
     * example, 0xFF8E09 is stored unchanged, and the use handler's >= 0 test can rely on -1
     * meaning no match. Adding the same id again replaces its earlier value.
     */
    private static void addCustomColor(String itemId, int color) {
        CUSTOM_ITEM_COLORS.put(new ResourceLocation(itemId), color & 0xFFFFFF);
    }

    /**
     * Uma name tag renomeada para "jeb_" alterna o modo arco-iris da peca.
     */
    private static boolean tryApplyJebRainbowNameTag(ItemStack stack, LetterPart target, LetteringHostTileEntity host, PlayerEntity player, World world) {
        // Returns false, so the use handler moves on to the next item kind, unless the stack is a
        // non-empty NameTagItem that passes func_82837_s and whose display text is exactly "jeb_",
        // case-sensitive.
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof NameTagItem)) {
            return false;
        }

        if (!stack.func_82837_s()) {
            return false;
        }

        String name = stack.func_200301_q().getString();
        if (!"jeb_".equals(name)) {
            return false;
        }

        // Once the name matches, true is returned on both sides, so the client also reports the
        // click as handled. The part is changed, the tag is consumed and the host is resynced only
        // when world.field_72995_K is false.
        if (!world.field_72995_K) {
            target.setRainbow(!target.isRainbow());
            // Switching rainbow on resets customColor to the -1 sentinel; switching it off leaves
            // customColor as it is.
            if (target.isRainbow()) target.customColor = -1;

            // Players for whom func_184812_l_ is true keep the tag; otherwise one item is taken
            // from the stack.
            if (!player.func_184812_l_()) {
                stack.func_190918_g(1);
            }

            host.markChangedAndUpdate();
        }

        return true;
    }

    /**
     * Decides which held items toggle a part's glow: Items.field_151114_aO, or an item registered
     * as glow_ink_sac under one of four namespaces. Null or empty stacks and items with no
     * registry key give false.
     */
    public static boolean isGlowToggleItem(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return false;

        if (stack.func_77973_b() == Items.field_151114_aO) return true;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.func_77973_b());
        if (id == null) return false;

        // The namespace must match exactly, so a glow_ink_sac from any other namespace does not
        // count.
        return id.equals(new ResourceLocation("cavesandcliffs:glow_ink_sac"))
            || id.equals(new ResourceLocation("vanillabackport:glow_ink_sac"))
            || id.equals(new ResourceLocation("vanilla_backport:glow_ink_sac"))
            || id.equals(new ResourceLocation("backport:glow_ink_sac"));
    }

    /**
     * Returns the table color for the held item. It returns -1 when the stack is null or empty,
     * when the item has no registry key, or when its id is not in the table.
     */
    public static int getCustomItemColor(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return -1;

        Item item = stack.func_77973_b();
        // This item is answered directly with 0x1E4835, without a registry lookup.
        if (item == Items.field_151061_bv) return 0x1E4835;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return -1;

        Integer color = CUSTOM_ITEM_COLORS.get(id);
        return color == null ? -1 : color;
    }

    public LetteringHostBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /**
     * No state properties are added, so the block has a single state and all per-part data lives
     * in the tile entity.
     */
    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Sem propriedades de estado.
    }

    /**
     * Always true, so every placed host gets the tile entity from createTileEntity. The shape and
     * interaction code need that tile entity and fall back to an empty shape or PASS without it.
     */
    @Override
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return TileEntityTypeInit.LETTERING_HOST.get().func_200968_a();
    }

    /**
     * The outline comes from the host's cached shape. When no LetteringHostTileEntity is found at
     * pos, the outline is empty rather than a full cube.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        TileEntity te = level.func_175625_s(pos);

        if (!(te instanceof LetteringHostTileEntity)) {
            return VoxelShapes.func_197880_a();
        }

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;
        return host.getCachedShape();
    }

    /**
     * Returns an empty shape no matter which parts exist, so only the outline above reflects the
     * parts.
     */
    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }

    /**
     * The remaining overrides are constants that ignore position and parts: true here and from
     * func_200123_i, an empty shape from func_196247_c, and false from func_220074_n.
     */
    @Override
    public boolean func_200122_a(BlockState state, BlockState adjacentBlockState, Direction side) {
        return true;
    }

    @Override
    public VoxelShape func_196247_c(BlockState state, IBlockReader level, BlockPos pos) {
        return VoxelShapes.func_197880_a();
    }

    @Override
    public boolean func_200123_i(BlockState state, IBlockReader reader, BlockPos pos) {
        return true;
    }

    @Override
    public boolean func_220074_n(BlockState state) {
        return false;
    }

    /**
     * Handles a right click on one part. Item kinds are tested in a fixed order and the first that
     * applies wins: a DyeItem, a "jeb_" name tag, a glow toggle item, an item in the color table,
     * and finally an empty hand with func_225608_bj_ true, which removes the part. Any other item,
     * a missing tile entity, or a hit on no part returns PASS.
     */
    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof LetteringHostTileEntity)) return ActionResultType.PASS;

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;
        LetterPart target = findTargetedPart(host, hit, pos);
        if (target == null) return ActionResultType.PASS;

        ItemStack stack = player.func_184586_b(hand);

        // Dye is tested first, so a dye never reaches the color table; the dye color itself comes
        // from DyedFizzlerUtil.getDyeColor.
        if (stack.func_77973_b() instanceof DyeItem) {
            DyeColor color = DyedFizzlerUtil.getDyeColor(stack);
            if (!world.field_72995_K) {
                target.color = color;
                target.customColor = -1; // tinta normal volta para a paleta vanilla
                if (!player.func_184812_l_()) stack.func_190918_g(1);
                host.markChangedAndUpdate();
            }
            // func_233537_a_ receives world.field_72995_K on both sides, so the client returns a
            // result too, even though only the non-client branch mutates the part.
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        if (tryApplyJebRainbowNameTag(stack, target, host, player, world)) {
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // Each use flips the glow. An item is taken only when glow is being switched on, and not
        // when func_184812_l_ is true, so switching glow off consumes nothing.
        if (isGlowToggleItem(stack)) {
            if (!world.field_72995_K) {
                boolean wasGlowing = target.glowing;
                target.glowing = !target.glowing;
                if (!wasGlowing && !player.func_184812_l_()) stack.func_190918_g(1);
                host.markChangedAndUpdate();
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // Table values are masked to 24 bits and are therefore non-negative, so >= 0 separates a
        // real color from the -1 miss. For example, a held minecraft:carrot yields 0xFF8E09, which
        // becomes customColor while color stays as it was.
        int customColor = getCustomItemColor(stack);
        if (customColor >= 0) {
            if (!world.field_72995_K) {
                target.customColor = customColor;
                if (!player.func_184812_l_()) stack.func_190918_g(1);
                host.markChangedAndUpdate();
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // An empty hand with func_225608_bj_ true removes only the aimed part; an empty hand
        // without it falls through to PASS.
        if (stack.func_190926_b() && player.func_225608_bj_()) {
            if (!world.field_72995_K) {
                removeOnlyTargetedPart(world, pos, state, host, target);
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        return ActionResultType.PASS;
    }

    /**
     * Left-click handler. It runs only when world.field_72995_K is false and the main-hand item is
     * a LetteringBlockItem, and it then removes the aimed part. This callback receives no hit
     * result, so a new ray of length 5.0 is cast from the player, and it must land on this same
     * pos before a part is chosen.
     */
    @Override
    public void func_196270_a(BlockState state, World world, BlockPos pos, PlayerEntity player) {
        if (world.field_72995_K) return;
        if (!(player.func_184614_ca().func_77973_b() instanceof LetteringBlockItem)) return;

        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof LetteringHostTileEntity)) return;

        RayTraceResult raw = player.func_213324_a(5.0D, 0.0F, false);
        if (!(raw instanceof BlockRayTraceResult)) return;
        BlockRayTraceResult hit = (BlockRayTraceResult) raw;
        if (!hit.func_216350_a().equals(pos)) return;

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;
        LetterPart target = findTargetedPart(host, hit, pos);
        if (target == null) return;

        removeOnlyTargetedPart(world, pos, state, host, target);
    }

    /**
     * Resolves a hit to a part in up to three steps: the pixel on the hit face, the same pixel on
     * the opposite face, and then each part tested on its own face. Returns null when no part
     * contains the point.
     */
    public static LetterPart findTargetedPart(LetteringHostTileEntity host, BlockRayTraceResult hit, BlockPos pos) {
        // The pixel is computed once from the hit face and reused for the opposite face. This
        // works because hitToPixels maps opposite faces onto the same axis pair.
        int[] uv = hitToPixels(hit.func_216347_e(), pos, hit.func_216354_b());
        LetterPart target = host.getTargetedPart(hit.func_216354_b(), uv[0], uv[1]);
        if (target != null) return target;

        // fallback para a face oposta, caso o raycast bata pela outra face fina
        target = host.getTargetedPart(hit.func_216354_b().func_176734_d(), uv[0], uv[1]);
        if (target != null) return target;

        // fallback extra: testa cada peca na sua propria face
        return findTargetedPartAnyFace(host, hit.func_216347_e(), pos);
    }

    /**
     * Scans getParts from the end toward the start, so where parts overlap the later list entry is
     * returned. Each part is tested with a pixel mapped from its own face, so a hit reported on
     * another face can still land on it.
     */
    private static LetterPart findTargetedPartAnyFace(LetteringHostTileEntity host, Vector3d hit, BlockPos pos) {
        for (int i = host.getParts().size() - 1; i >= 0; i--) {
            LetterPart part = host.getParts().get(i);
            int[] uv = hitToPixels(hit, pos, part.face);
            if (part.containsPixel(uv[0], uv[1])) return part;
        }
        return null;
    }

    /**
     * The block is removed only when removePart reports success and the host is empty afterwards.
     * In every other case, including a failed removal, an update with flag 3 and an unchanged
     * state is sent instead.
     */
    public static void removeOnlyTargetedPart(World world, BlockPos pos, BlockState state, LetteringHostTileEntity host, LetterPart target) {
        if (host.removePart(target) && host.isEmpty()) {
            world.func_217377_a(pos, false);
        } else {
            // forca o envio do update do bloco ao cliente
            world.func_184138_a(pos, state, state, 3);
        }
    }

    /**
     * Converts a world hit point into a pixel on face. It subtracts the block origin, keeps the
     * two axes lying in the face plane, scales them by 16 and floors. Example: hit (10.3, 64.75,
     * -4.2) on pos (10, 64, -5) facing NORTH gives local (0.3, 0.75, 0.8), then u 4.8 and v 12.0,
     * so pixel (4, 12). v grows upward on side faces, so row 0 is the bottom.
     */
    public static int[] hitToPixels(Vector3d hit, BlockPos pos, Direction face) {
        double localX = hit.field_72450_a - pos.func_177958_n();
        double localY = hit.field_72448_b - pos.func_177956_o();
        double localZ = hit.field_72449_c - pos.func_177952_p();

        double u;
        double v;

        // Opposite faces share one axis pair without mirroring, so EAST and WEST both read (z, y);
        // shapeForPart uses the same pairing when it builds boxes.
        switch (face) {
            case EAST:
            case WEST:
                u = localZ;
                v = localY;
                break;
            case UP:
            case DOWN:
                u = localX;
                v = localZ;
                break;
            case SOUTH:
            case NORTH:
            default:
                u = localX;
                v = localY;
                break;
        }

        // Clamping keeps edge hits inside 0–15. A point exactly on the far edge gives 16 and a
        // point just outside the block gives -1; these become 15 and 0.
        int x = clamp((int) Math.floor(u * 16.0D), 0, 15);
        int y = clamp((int) Math.floor(v * 16.0D), 0, 15);
        return new int[]{x, y};
    }

    /**
     * Builds a thin box for one part from its hit bounds, in the 0–16 pixel scale. Bounds X and Y
     * become the face-plane axes in the same pairing as hitToPixels, and the box reaches THICKNESS
     * inward from that side of the block. Example: an EAST part with bounds x 2–5 and y 0–8 gives
     * a box from (15.875, 0, 2) to (16, 8, 5).
     */
    public static VoxelShape shapeForPart(LetterPart part) {
        LetterPart.HitBounds bounds = part.getHitBounds();
        double minA = bounds.minX;
        double maxA = bounds.maxX;
        double minB = bounds.minY;
        double maxB = bounds.maxY;

        switch (part.face) {
            case EAST:
                return func_208617_a(16.0D - THICKNESS, minB, minA, 16.0D, maxB, maxA);
            case WEST:
                return func_208617_a(0.0D, minB, minA, THICKNESS, maxB, maxA);
            case UP:
                return func_208617_a(minA, 16.0D - THICKNESS, minB, maxA, 16.0D, maxB);
            case DOWN:
                return func_208617_a(minA, 0.0D, minB, maxA, THICKNESS, maxB);
            case SOUTH:
                return func_208617_a(minA, minB, 16.0D - THICKNESS, maxA, maxB, 16.0D);
            case NORTH:
            default:
                return func_208617_a(minA, minB, 0.0D, maxA, maxB, THICKNESS);
        }
    }

    /**
     * Looks up the item glacier:lettering_ followed by the part's letterId; for instance, letterId
     * b gives glacier:lettering_b. A null part, or an id that is not a registered
     * LetteringBlockItem, gives the empty stack.
     */
    public static ItemStack createSingleLetterStack(LetterPart part) {
        if (part == null) return ItemStack.field_190927_a;

        net.minecraft.item.Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("glacier", "lettering_" + part.letterId));
        if (!(item instanceof LetteringBlockItem)) return ItemStack.field_190927_a;

        return new ItemStack(item);
    }

    /**
     * Always uses glacier:lettering_a as the carrier, whatever letters the host holds. The host's
     * parts go into the tag under GlacierLetterHostParts, with GlacierLetterHostCopy set to true.
     * Returns the empty stack when that item is not a LetteringBlockItem or host is null.
     */
    public static ItemStack createHostCopyStack(LetteringHostTileEntity host) {
        net.minecraft.item.Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("glacier", "lettering_a"));
        if (!(item instanceof LetteringBlockItem) || host == null) return ItemStack.field_190927_a;

        ItemStack stack = new ItemStack(item);
        CompoundNBT tag = stack.func_196082_o();
        tag.func_74757_a("GlacierLetterHostCopy", true);
        tag.func_218657_a("GlacierLetterHostParts", host.savePartsOnly());
        return stack;
    }

    /**
     * Limits value to the range min to max; hitToPixels calls it with 0 and 15.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
