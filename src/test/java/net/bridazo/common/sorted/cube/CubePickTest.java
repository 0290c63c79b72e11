package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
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
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Cube items: C1 (and every registered cube), T1 grind turret: pick-block gives the element's own item, which spawns the same element; dispensers spawn cubes. */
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
        for (EntityType<?> type : ForgeRegistries.ENTITIES.getValues()) {
            if (!"glacier".equals(type.getRegistryName().func_110624_b())) continue;
            Entity entity = type.func_200721_a(StandInServer.world);
            if (!(entity instanceof TestElementEntity)) continue;
            cubes++;
            ItemStack picked = entity.getPickedResult(null);
            EntityType<?> spawned = picked.func_77973_b() instanceof SpawnEggItem
                    ? ((SpawnEggItem) picked.func_77973_b()).func_208076_b(null) : null;
            if (spawned != type) wrong.add(type.getRegistryName() + " -> " + picked.func_77973_b().getRegistryName() + " -> " + spawned);
        }
        assertTrue(cubes > 60, "only " + cubes + " cubes and turrets registered");
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    void aDispenserShootsOutTheCubeOfACubeItem() {
        DispenserBlock dispenser = new DispenserBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));
        BlockPos pos = new BlockPos(8980, 66, 5);
        IBlockSource source = new IBlockSource() {
            public BlockPos func_180699_d() { return pos; }
            public BlockState func_189992_e() { return dispenser.func_176223_P().func_206870_a(DispenserBlock.field_176441_a, Direction.EAST); }
            public ServerWorld func_197524_h() { return StandInServer.world; }
        };
        ItemStack stack = new ItemStack(ItemInit.GLASS_CUBE.get(), 2);
        DispenserBlock.getBehavior(stack.func_77973_b()).dispense(source, stack);
        assertEquals(1, stack.func_190916_E());
        List<GlassCube> cubes = StandInServer.world.func_217357_a(GlassCube.class, new AxisAlignedBB(pos.func_177972_a(Direction.EAST)).func_186662_g(1.0));
        assertEquals(1, cubes.size());
        w.track(cubes.get(0));
    }
}
