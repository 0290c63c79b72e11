/*
 * Turns dye and wet-sponge right-clicks on cube entities into entity swaps on the server.
 * onEntityInteract sorts each interaction by held item and target kind, a color table picks the
 * replacement entity type, and replaceEntity carries position, rotation, motion and custom name
 * over to the new entity, spawns it, removes the old one and cancels the event. Dye recolors a
 * dyeable cube or a stained or plain glass cube, or turns the base bridazo storage cube into a
 * dyed cube. A wet sponge steps a dyed cube back toward white and then to its base cube, and
 * trades one wet sponge for a dry one.
 */
package net.ralvazo.event;

import net.ralvazo.init.EntityInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.RegistryObject;
import net.bridazo.common.sorted.cube.glacier.DyeableCube;
import net.bridazo.common.sorted.cube.glacier.StainedGlassCube;

public final class BaseStorageCubeDyeEventHandler
{
    /**
     * Private constructor, so only the static handlers are used.
     */
    private BaseStorageCubeDyeEventHandler()
    {
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event)
    {
        PlayerEntity player = event.getPlayer();
        // Everything below spawns and removes entities, so it runs only on the server copy of the
        // interaction; on the client the event is left uncancelled.
        if (player == null || player.field_70170_p.field_72995_K)
            return;

        Hand hand = event.getHand();
        ItemStack heldItem = player.func_184586_b(hand);
        Entity target = event.getTarget();

        // The sponge branch returns for every target, so a sponge never reaches the dye checks
        // below. Sponging anything other than a dyeable or stained glass cube does nothing.
        if (heldItem.func_77973_b() == Items.field_221648_al)
        {
            if (target instanceof DyeableCube)
                resetDyedCubeWithSponge(event, player, hand, heldItem, target);

            else if (target instanceof StainedGlassCube)
                resetDyedGlassCubeWithSponge(event, player, hand, heldItem, target);

            return;
        }

        // From here the held item must be a dye, and its color decides the replacement type.
        if (!(heldItem.func_77973_b() instanceof DyeItem))
            return;

        DyeColor dyeColor = ((DyeItem) heldItem.func_77973_b()).func_195962_g();

        // An already dyed cube can be redyed, even with its own color, which still swaps the
        // entity for a new one of the same type and uses one dye.
        if (target instanceof DyeableCube)
        {
            redyeCube(event, player, heldItem, target, dyeColor);
            return;
        }

        // Besides stained glass cubes, the plain glass cube type is accepted here, so dye turns
        // clear glass into the stained variant of that color.
        if (target instanceof StainedGlassCube || target.func_200600_R() == EntityInit.GLASS_CUBE.get())
        {
            redyeGlassCube(event, player, heldItem, target, dyeColor);
            return;
        }

        // A base storage cube from the bridazo namespace becomes the dyed cube of the held
        // color; other living entities are left alone.
        if (target instanceof LivingEntity && isBaseBridaZoStorageCube(target))
        {
            // These are the same steps as redyeCube. A null type or a failed creation leaves the
            // base cube in place and the event uncancelled.
            RegistryObject<EntityType<DyeableCube>> dyedCubeType = getDyedCubeType(dyeColor);
            if (dyedCubeType == null)
                return;

            ServerWorld world = (ServerWorld) player.field_70170_p;
            DyeableCube dyedCube = dyedCubeType.get().func_200721_a(world);
            if (dyedCube == null)
                return;

            replaceEntity(event, player, heldItem, target, dyedCube, false);
        }
    }

    /**
     * If creation returns null, nothing is spawned, consumed or cancelled.
     */
    private static void redyeCube(PlayerInteractEvent.EntityInteract event, PlayerEntity player,
                                  ItemStack stack, Entity target, DyeColor dyeColor)
    {
        RegistryObject<EntityType<DyeableCube>> dyedCubeType = getDyedCubeType(dyeColor);
        if (dyedCubeType == null)
            return;

        ServerWorld world = (ServerWorld) player.field_70170_p;
        DyeableCube dyedCube = dyedCubeType.get().func_200721_a(world);
        if (dyedCube == null)
            return;

        replaceEntity(event, player, stack, target, dyedCube, false);
    }

    /**
     * Glass counterpart of redyeCube, using the stained glass cube table.
     */
    private static void redyeGlassCube(PlayerInteractEvent.EntityInteract event, PlayerEntity player,
                                       ItemStack stack, Entity target, DyeColor dyeColor)
    {
        RegistryObject<EntityType<StainedGlassCube>> dyedCubeType = getDyedGlassCubeType(dyeColor);
        if (dyedCubeType == null)
            return;

        ServerWorld world = (ServerWorld) player.field_70170_p;
        StainedGlassCube dyedCube = dyedCubeType.get().func_200721_a(world);
        if (dyedCube == null)
            return;

        replaceEntity(event, player, stack, target, dyedCube, false);
    }

    /**
     * The color comes from the target's entity type through DyedFizzlerUtil. A null color means
     * the type is not a mapped dyed cube, and the sponge is left unused. Example: a red cube
     * becomes a white cube on the first sponge use and the base storage cube on the second.
     */
    private static void resetDyedCubeWithSponge(PlayerInteractEvent.EntityInteract event, PlayerEntity player,
                                                Hand hand, ItemStack stack, Entity target)
    {
        // A white cube resets to the base storage cube; any other color resets to white.
        DyeColor color = DyedFizzlerUtil.getColorForCubeEntityType(target.func_200600_R());
        if (color == null)
            return;

        ServerWorld world = (ServerWorld) player.field_70170_p;
        Entity reset = color == DyeColor.WHITE
                ? net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(world)
                : EntityInit.WHITE_CUBE.get().func_200721_a(world);
        // If creation fails, neither the entity nor the sponge changes.
        if (reset == null)
            return;

        // Passing true skips the one-item shrink in replaceEntity, because the sponge swap below
        // already takes one wet sponge.
        replaceEntity(event, player, stack, target, reset, true);
        replaceOneWetSpongeWithDrySponge(player, hand, stack);
    }

    private static void resetDyedGlassCubeWithSponge(PlayerInteractEvent.EntityInteract event, PlayerEntity player,
                                                     Hand hand, ItemStack stack, Entity target)
    {
        // The color is read from the glass cube itself rather than from its entity type. White
        // resets to the plain glass cube and any other color to white stained glass, so blue glass
        // needs two sponge uses to become clear.
        DyeColor color = ((StainedGlassCube) target).getLaserDyeColor();

        ServerWorld world = (ServerWorld) player.field_70170_p;
        Entity reset = color == DyeColor.WHITE
                ? EntityInit.GLASS_CUBE.get().func_200721_a(world)
                : EntityInit.WHITE_STAINED_GLASS_CUBE.get().func_200721_a(world);
        if (reset == null)
            return;

        replaceEntity(event, player, stack, target, reset, true);
        replaceOneWetSpongeWithDrySponge(player, hand, stack);
    }

    private static void replaceEntity(PlayerInteractEvent.EntityInteract event, PlayerEntity player,
                                      ItemStack stack, Entity oldEntity, Entity replacement,
                                      boolean spongeAlreadyRequiresDrySwap)
    {
        // Placement is copied before spawning so the replacement appears where the old entity
        // stood.
        copyEntityPlacementAndName(oldEntity, replacement);
        player.field_70170_p.func_217376_c(replacement);
        oldEntity.func_70106_y();

        // Dye is used up one per swap, except for creative players; the sponge path passes true
        // and handles its own item.
        if (!spongeAlreadyRequiresDrySwap && !player.func_184812_l_())
            stack.func_190918_g(1);

        // Cancelling with SUCCESS keeps the normal entity interaction for this click from running.
        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }

    private static void copyEntityPlacementAndName(Entity oldEntity, Entity replacement)
    {
        // Carries over position, both rotation angles and motion from the old entity.
        replacement.func_70012_b(oldEntity.func_226277_ct_(), oldEntity.func_226278_cu_(), oldEntity.func_226281_cx_(),
                oldEntity.field_70177_z, oldEntity.field_70125_A);
        replacement.func_213317_d(oldEntity.func_213322_ci());
        replacement.field_70126_B = oldEntity.field_70126_B;
        replacement.field_70127_C = oldEntity.field_70127_C;
        // The name and its visibility flag are copied only when the old entity has a custom name,
        // so unnamed cubes keep the replacement's defaults.
        if (oldEntity.func_145818_k_())
        {
            replacement.func_200203_b(oldEntity.func_200201_e());
            replacement.func_174805_g(oldEntity.func_174833_aM());
        }
    }

    private static void replaceOneWetSpongeWithDrySponge(PlayerEntity player, Hand hand, ItemStack stack)
    {
        // Creative players keep the wet sponge untouched.
        if (player.func_184812_l_())
            return;

        ItemStack driedStack = new ItemStack(Items.field_221646_ak);
        // With one sponge in hand, the hand slot itself becomes the dry sponge. With more, for
        // example 3 wet sponges, the stack drops to 2 and the single dry sponge is passed to
        // func_71019_a instead.
        if (stack.func_190916_E() <= 1)
            player.func_184611_a(hand, driedStack);
        else
        {
            stack.func_190918_g(1);
            player.func_71019_a(driedStack, false);
        }
    }

    private static boolean isBaseBridaZoStorageCube(Entity entity)
    {
        // This matches the exact registry id, namespace "bridazo" and path "storage_cube", so
        // types registered under other ids do not count. A missing id yields false.
        ResourceLocation key = EntityType.func_200718_a(entity.func_200600_R());
        return key != null && "bridazo".equals(key.func_110624_b()) && "storage_cube".equals(key.func_110623_a());
    }

    /**
     * Maps each of the sixteen dye colors to its dyed cube type; null is returned only for a color
     * not listed.
     */
    private static RegistryObject<EntityType<DyeableCube>> getDyedCubeType(DyeColor color)
    {
        switch (color)
        {
            case WHITE: return EntityInit.WHITE_CUBE;
            case ORANGE: return EntityInit.ORANGE_CUBE;
            case MAGENTA: return EntityInit.MAGENTA_CUBE;
            case LIGHT_BLUE: return EntityInit.LIGHT_BLUE_CUBE;
            case YELLOW: return EntityInit.YELLOW_CUBE;
            case LIME: return EntityInit.LIME_CUBE;
            case PINK: return EntityInit.PINK_CUBE;
            case GRAY: return EntityInit.GRAY_CUBE;
            case LIGHT_GRAY: return EntityInit.LIGHT_GRAY_CUBE;
            case CYAN: return EntityInit.CYAN_CUBE;
            case PURPLE: return EntityInit.PURPLE_CUBE;
            case BLUE: return EntityInit.BLUE_CUBE;
            case BROWN: return EntityInit.BROWN_CUBE;
            case GREEN: return EntityInit.GREEN_CUBE;
            case RED: return EntityInit.RED_CUBE;
            case BLACK: return EntityInit.BLACK_CUBE;
        }

        return null;
    }

    /**
     * The same color table, for stained glass cube types.
     */
    private static RegistryObject<EntityType<StainedGlassCube>> getDyedGlassCubeType(DyeColor color)
    {
        switch (color)
        {
            case WHITE: return EntityInit.WHITE_STAINED_GLASS_CUBE;
            case ORANGE: return EntityInit.ORANGE_STAINED_GLASS_CUBE;
            case MAGENTA: return EntityInit.MAGENTA_STAINED_GLASS_CUBE;
            case LIGHT_BLUE: return EntityInit.LIGHT_BLUE_STAINED_GLASS_CUBE;
            case YELLOW: return EntityInit.YELLOW_STAINED_GLASS_CUBE;
            case LIME: return EntityInit.LIME_STAINED_GLASS_CUBE;
            case PINK: return EntityInit.PINK_STAINED_GLASS_CUBE;
            case GRAY: return EntityInit.GRAY_STAINED_GLASS_CUBE;
            case LIGHT_GRAY: return EntityInit.LIGHT_GRAY_STAINED_GLASS_CUBE;
            case CYAN: return EntityInit.CYAN_STAINED_GLASS_CUBE;
            case PURPLE: return EntityInit.PURPLE_STAINED_GLASS_CUBE;
            case BLUE: return EntityInit.BLUE_STAINED_GLASS_CUBE;
            case BROWN: return EntityInit.BROWN_STAINED_GLASS_CUBE;
            case GREEN: return EntityInit.GREEN_STAINED_GLASS_CUBE;
            case RED: return EntityInit.RED_STAINED_GLASS_CUBE;
            case BLACK: return EntityInit.BLACK_STAINED_GLASS_CUBE;
        }

        return null;
    }
}
