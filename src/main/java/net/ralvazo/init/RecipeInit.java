/*
 * Holds a DeferredRegister for recipe serializers in the glacier namespace, with four named
 * entries. Each entry is a SpecialRecipeSerializer built from a recipe class's constructor
 * reference. The suppliers run only when Forge's registration event fires for this register, and
 * RegistryObject.get() returns the serializer after that. The private constructor blocks
 * instantiation.
 */
package net.ralvazo.init;

import net.ralvazo.recipe.OldApertureResizeCubeRecipe;
import net.ralvazo.recipe.PermanentCopyCubeRecipe;
import net.ralvazo.recipe.ResizeCubeRecipe;
import net.ralvazo.recipe.TriShotPortalGunModifyRecipe;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.item.crafting.SpecialRecipeSerializer;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Custom recipes should be registered here.
 * 
 * If you want to add a new recipe to the game
 * but it isn't loading, tick that it's actually
 * registered.
 */

public final class RecipeInit {
    
    /**
     * Every serializer below goes through this one register, so it must be attached to the mod
     * event bus or none of the four exist.
     */
    public static final DeferredRegister<IRecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "glacier");
    
    /**
     * SpecialRecipeSerializer receives PermanentCopyCubeRecipe::new as its factory, so the
     * matching and result logic live in that recipe class. The next three lines repeat the pattern
     * with their own names and classes.
     */
    public static final RegistryObject<SpecialRecipeSerializer<PermanentCopyCubeRecipe>> PERMANENT_COPY_CUBE = RECIPE_SERIALIZERS.register("permanent_copy_cube", () -> new SpecialRecipeSerializer<>(PermanentCopyCubeRecipe::new));
    public static final RegistryObject<SpecialRecipeSerializer<ResizeCubeRecipe>> RESIZE_CUBE = RECIPE_SERIALIZERS.register("resize_cube", () -> new SpecialRecipeSerializer<>(ResizeCubeRecipe::new));
    public static final RegistryObject<SpecialRecipeSerializer<OldApertureResizeCubeRecipe>> OLD_APERTURE_RESIZE_CUBE = RECIPE_SERIALIZERS.register("old_aperture_resize_cube", () -> new SpecialRecipeSerializer<>(OldApertureResizeCubeRecipe::new));
    public static final RegistryObject<SpecialRecipeSerializer<TriShotPortalGunModifyRecipe>> TRI_SHOT_PORTAL_GUN_MODIFY = RECIPE_SERIALIZERS.register("tri_shot_portal_gun_modify", () -> new SpecialRecipeSerializer<>(TriShotPortalGunModifyRecipe::new));
    
    private RecipeInit(){}
    
}
