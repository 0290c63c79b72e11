package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.bridazo.common.sorted.cube.CubeWorld;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 25: a player walking into a wall coated with adhesion gel gets gravity into that wall. Region x 18040-18049. */
class AdhesionGelGravityTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void walkingIntoAGelledWallTurnsGravityIntoTheWall() {
        // A wall three blocks high at x 18040, with gel in the column just east of it, y 64 to 66.
        w.floor(18040, 18044, 64, 4, 6);
        for (int y = 64; y <= 66; y++) {
            w.set(new BlockPos(18040, y, 5), Blocks.field_180401_cv.func_176223_P());
            // the gel in front of the wall, coated on its west face (the face against the wall)
            w.set(new BlockPos(18041, y, 5), BlockInit.ADHESION_GEL.get().func_176223_P()
                    .func_206870_a(AbstractGelBlock.STATES.get(Direction.WEST), true));
        }
        ServerPlayerEntity player = w.track(FieldPairs.newPlayer("Climber"));
        // x 18041.3 is inside the gel column, 0.3 past the wall's face at 18041.
        player.func_70012_b(18041.3, 64, 5.5, 90.0F, 0.0F);
        w.tick(1);
        assertEquals(Direction.DOWN, GravityModCompat.getDirection(player), "standing beside the wall keeps gravity down");
        // A westward push of 0.1 toward the wall. One tick of it must turn gravity to WEST.
        player.func_213317_d(new Vector3d(-0.1, 0.0, 0.0));
        w.tick(1);
        assertEquals(Direction.WEST, GravityModCompat.getDirection(player));
    }
}
