/*
 * Checks that cube items and the cubes they spawn match. Picking any registered element in the
 * glacier namespace gives a spawn egg for that same type. Using a cube item on a block places its
 * cube against the clicked face, carrying over the picked cube's timer setting. A dispenser shoots
 * a cube out of a cube item. Mismatches are collected into one list, so a failure shows all of
 * them at once.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.bridazo.common.sorted.cube.glacier.KlekCube;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.DispenserBlock;
import net.minecraft.block.material.Material;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.registries.ForgeRegistries;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeTimerConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Cube items: C1 (and every registered cube), T1 grind turret: pick-block gives the element's own item, which spawns the same element; dispensers and item use spawn cubes. */
class CubePickTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void pickBlockOnAnyGlacierCubeOrTurretGivesTheItemThatSpawnsIt() {
        List<String> wrong = new ArrayList<>();
        int cubes = 0;
        // Goes through every registered entity type, skipping those outside the glacier namespace
        // and those whose created entity is not a TestElementEntity; only the remaining types are
        // counted.
        for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
            if (!"glacier".equals(type.getRegistryName().func_110624_b())) continue;
            Entity entity = type.func_200721_a(StandInServer.world);
            if (!(entity instanceof TestElementEntity)) continue;
            cubes++;
            // The pick result is taken with a null target; if the picked item is not a spawn egg,
            // spawned stays null, never equals a type, and so is reported.
            ItemStack picked = entity.getPickedResult(null);
            EntityType<?> spawned = picked.func_77973_b() instanceof SpawnEggItem
                    ? ((SpawnEggItem) picked.func_77973_b()).func_208076_b(null) : null;
            if (spawned != type) wrong.add(type.getRegistryName() + " -> " + picked.func_77973_b().getRegistryName() + " -> " + spawned);
        }
        // More than 60 elements must be found, so a registry that failed to fill cannot pass with
        // an empty wrong list.
        assertTrue(cubes > 60, "only " + cubes + " cubes and turrets registered");
        // Comparing against an empty list makes a failure print every mismatch string.
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    void usingACubeItemOnABlockPutsItsCubeAtTheClickedFaceWithTheItemsSettings() {
        BlockPos block = new BlockPos(13000, 66, 5);
        w.set(block, Blocks.field_180401_cv.func_176223_P());
        // a Klek cube picked with a 42 s timer: its item carries the timer to the cube it places
        KlekCube klek = EntityInit.KLEK_CUBE.get().func_200721_a(StandInServer.world);
        // The Klek cube gets a 42 second timer, with false as the second setting, before its item
        // is picked.
        CubeTimerConfig.configure(klek, 42, false);
        ItemStack picked = klek.getPickedResult(null);
        // Using the item on the top face of the barrier at y 66 must consume the whole stack and
        // place exactly one cube in the block above.
        CubeWorld.use(picked, block, Direction.UP);
        assertTrue(picked.func_190926_b());
        List<KlekCube> placed = StandInServer.world.func_217357_a(KlekCube.class, new AxisAlignedBB(block.func_177984_a()));
        assertEquals(1, placed.size());
        w.track(placed.get(0));
        // The placed cube stands on that top face, at y 66 + 1 = 67.
        assertEquals(67.0, placed.get(0).func_226278_cu_());
        assertEquals(42, CubeTimerConfig.getSeconds(placed.get(0)));

        // the fizzle-proof cube item names its type itself
        CubeWorld.use(new ItemStack(ItemInit.FIZZLE_PROOF_CUBE.get()), block, Direction.EAST);
        List<Entity> proof = StandInServer.world.func_175674_a(null, new AxisAlignedBB(block.func_177972_a(Direction.EAST)),
                entity -> entity.func_200600_R() == EntityInit.FIZZLE_PROOF_CUBE.get());
        assertEquals(1, proof.size());
        w.track(proof.get(0));
    }

    @Test
    void aDispenserShootsOutTheCubeOfACubeItem() {
        DispenserBlock dispenser = new DispenserBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));
        BlockPos pos = new BlockPos(8980, 66, 5);
        // A minimal block source: a dispenser at pos facing east in StandInServer's world, without
        // any dispenser block being placed there.
        IBlockSource source = new IBlockSource() {
            public BlockPos func_180699_d() { return pos; }
            public BlockState func_189992_e() { return dispenser.func_176223_P().func_206870_a(DispenserBlock.field_176441_a, Direction.EAST); }
            public ServerWorld func_197524_h() { return StandInServer.world; }
        };
        ItemStack stack = new ItemStack(ItemInit.GLASS_CUBE.get(), 2);
        // The behaviour registered for the glass cube item takes one item from the stack of 2,
        // leaving 1; the search box is the block east of the dispenser, grown by 1 in every
        // direction.
        DispenserBlock.getBehavior(stack.func_77973_b()).dispense(source, stack);
        assertEquals(1, stack.func_190916_E());
        List<GlassCube> cubes = StandInServer.world.func_217357_a(GlassCube.class, new AxisAlignedBB(pos.func_177972_a(Direction.EAST)).func_186662_g(1.0));
        assertEquals(1, cubes.size());
        w.track(cubes.get(0));
    }
}
