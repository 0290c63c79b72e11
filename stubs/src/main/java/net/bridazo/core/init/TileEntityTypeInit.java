// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** The parent's tile entity types whose tiles glacier reads: the antline's lines, the cube dropper's cubes, the auto portal's and faith plate's links. */
public class TileEntityTypeInit {
    public static final DeferredRegister<TileEntityType<?>> TILE_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.TILE_ENTITIES, "bridazo");

    public static final RegistryObject<TileEntityType<AntlineTileEntity>> ANTLINE = TILE_ENTITY_TYPES.register("antline",
            () -> TileEntityType.Builder.<AntlineTileEntity>func_223042_a(() -> new AntlineTileEntity(TileEntityTypeInit.ANTLINE.get()),
                    BlockInit.ANTLINE.get()).func_206865_a(null));
    public static final RegistryObject<TileEntityType<CubeDropperTileEntity>> CUBE_DROPPER = TILE_ENTITY_TYPES.register("cube_dropper",
            () -> TileEntityType.Builder.<CubeDropperTileEntity>func_223042_a(() -> new CubeDropperTileEntity(TileEntityTypeInit.CUBE_DROPPER.get()),
                    BlockInit.CUBE_DROPPER.get()).func_206865_a(null));
    public static final RegistryObject<TileEntityType<AutoPortalTileEntity>> AUTO_PORTAL = TILE_ENTITY_TYPES.register("auto_portal",
            () -> TileEntityType.Builder.<AutoPortalTileEntity>func_223042_a(() -> new AutoPortalTileEntity(TileEntityTypeInit.AUTO_PORTAL.get()),
                    BlockInit.AUTO_PORTAL.get()).func_206865_a(null));
    public static final RegistryObject<TileEntityType<FaithPlateTileEntity>> FAITH_PLATE = TILE_ENTITY_TYPES.register("faith_plate",
            () -> TileEntityType.Builder.<FaithPlateTileEntity>func_223042_a(() -> new FaithPlateTileEntity(TileEntityTypeInit.FAITH_PLATE.get()),
                    BlockInit.FAITH_PLATE.get()).func_206865_a(null));
}
