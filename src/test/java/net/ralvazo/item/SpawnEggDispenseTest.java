/*
 * Checks that the dispenser behaviour linked to the GRIND_TURRET item spawns a GRIND_TURRET entity
 * in front of an east-facing dispenser. dispense() drives the behaviour through a hand-built
 * IBlockSource on StandInServer.world. It checks that one item was used up and that one entity of
 * the expected type appeared near the front cell. It returns that entity so the test can check its
 * position and remove it.
 */
package net.ralvazo.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.DispenserBlock;
import net.minecraft.block.material.Material;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.dispenser.IDispenseItemBehavior;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J3: turret eggs are linked to the dispenser once the entity types exist (cube items: CubePickTest). */
class SpawnEggDispenseTest {
    /**
     * A standalone DispenserBlock built here supplies the east-facing state that the source
     * reports; it is never placed in the world.
     */
    private static final BlockState DISPENSER = new DispenserBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e))
            .func_176223_P().func_206870_a(DispenserBlock.field_176441_a, Direction.EAST);

    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /** Dispenses one of the item from a dispenser at pos facing east; returns what was spawned in front. */
    private static Entity dispense(Item item, BlockPos pos, EntityType<?> expected) {
        // A null behaviour means nothing was linked to the item; the assertion message names the
        // item.
        IDispenseItemBehavior behaviour = DispenserBlock.getBehavior(item);
        assertNotNull(behaviour, item.getRegistryName().toString());
        // The source reports pos, the east-facing DISPENSER state and StandInServer.world to the
        // behaviour.
        IBlockSource source = new IBlockSource() {
            @Override
            public BlockPos func_180699_d() {
                return pos;
            }

            @Override
            public BlockState func_189992_e() {
                return DISPENSER;
            }

            @Override
            public ServerWorld func_197524_h() {
                return StandInServer.world;
            }
        };
        // A stack of 2 is dispensed, so a remaining count of 1 shows that exactly one item was
        // used.
        ItemStack stack = new ItemStack(item, 2);
        behaviour.dispense(source, stack);
        assertEquals(1, stack.func_190916_E());
        // The search box is the cell east of pos grown by 1 in every direction, filtered to
        // entities of the expected type; exactly one must match.
        List<Entity> spawned = StandInServer.world.func_175674_a(null, new AxisAlignedBB(pos.func_177972_a(Direction.EAST)).func_186662_g(1.0D),
                entity -> entity.func_200600_R() == expected);
        assertEquals(1, spawned.size(), item.getRegistryName().toString());
        return spawned.get(0);
    }

    @Test
    void aDispenserHatchesATurretFromItsEgg() {
        Entity turret = dispense(ItemInit.GRIND_TURRET.get(), new BlockPos(1410, 64, 0), EntityInit.GRIND_TURRET.get());
        try {
            // The dispenser at x 1410 faces east, so the front cell is x 1411 and its centre is
            // 1411.5, where the turret must stand.
            assertEquals(1411.5D, turret.func_226277_ct_());
        } finally {
            turret.func_70106_y();
        }
    }
}
