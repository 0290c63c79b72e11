// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityInit {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITIES, "bridazo");

    public static final RegistryObject<EntityType<Cube>> STORAGE_CUBE = ENTITIES.register("storage_cube",
            () -> EntityType.Builder.<Cube>func_220322_a(Cube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F)
                    .func_206830_a(new ResourceLocation("bridazo", "storage_cube").toString()));
    public static final RegistryObject<EntityType<Cube>> COMPANION_CUBE = ENTITIES.register("companion_cube",
            () -> EntityType.Builder.<Cube>func_220322_a(Cube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F)
                    .func_206830_a(new ResourceLocation("bridazo", "companion_cube").toString()));

    public static final RegistryObject<EntityType<PortalEntity>> PORTAL = ENTITIES.register("portal",
            () -> EntityType.Builder.<PortalEntity>func_220322_a(PortalEntity::new, EntityClassification.AMBIENT).func_220321_a(1.0F, 2.0F)
                    .func_206830_a(new ResourceLocation("bridazo", "portal").toString()));

}
