// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Indicator line block; its lines live in an AntlineTileEntity. */
public class AntlineBlock extends Block {
    public enum ConnectionType {
        NONE, SELF, ADJACENT, CORNER, ELEMENT
    }

    public AntlineBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(BlockState state, net.minecraft.world.IBlockReader world) {
        return net.bridazo.core.init.TileEntityTypeInit.ANTLINE.get().func_200968_a();
    }

    private static AntlineTileEntity.Side sideAt(World world, BlockPos pos, Direction face) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof AntlineTileEntity)) return null;
        AntlineTileEntity.Side side = ((AntlineTileEntity) te).getSideMap().get(face);
        return side == null || side.isEmpty() ? null : side;
    }

    /** How the line on face sideDir at pos continues towards direction. */
    public static ConnectionType getConnectionType(World world, BlockPos pos, Direction sideDir, Direction direction, int threshold) {
        if (direction.func_176740_k() == sideDir.func_176740_k()) return ConnectionType.NONE;
        if (sideAt(world, pos, direction) != null) return ConnectionType.SELF;
        BlockPos next = pos.func_177972_a(direction);
        if (sideAt(world, next, sideDir) != null) return ConnectionType.ADJACENT;
        BlockState nextState = world.func_180495_p(next);
        if (nextState.func_177230_c() instanceof AntlineConnector) {
            AntlineConnector connector = (AntlineConnector) nextState.func_177230_c();
            if (connector.getHorsedOn(nextState) == sideDir) return ConnectionType.ELEMENT;
        }
        if (sideAt(world, next.func_177972_a(sideDir), direction.func_176734_d()) != null) return ConnectionType.CORNER;
        return ConnectionType.NONE;
    }

    /** Sets the signal on a line and passes it on along its connections (except back to origin). */
    public void recursiveSignalChain(World world, AntlineTileEntity.Side side, BlockPos pos, Direction origin, boolean active, int depth) {
        if (side == null || side.isEmpty() || depth > 256) return;
        if (side.isActive() == active && depth > 0) return;
        side.setActive(active);
        Direction sideDir = side.toDirection();
        for (Direction dir : side.absoluteConnections()) {
            if (dir == origin) continue;
            ConnectionType type = getConnectionType(world, pos, sideDir, dir, 20);
            if (type == ConnectionType.ADJACENT) {
                BlockPos next = pos.func_177972_a(dir);
                recursiveSignalChain(world, sideAt(world, next, sideDir), next, dir.func_176734_d(), active, depth + 1);
            } else if (type == ConnectionType.CORNER) {
                BlockPos next = pos.func_177972_a(dir).func_177972_a(sideDir);
                recursiveSignalChain(world, sideAt(world, next, dir.func_176734_d()), next, sideDir.func_176734_d(), active, depth + 1);
            } else if (type == ConnectionType.SELF) {
                recursiveSignalChain(world, sideAt(world, pos, dir), pos, sideDir, active, depth + 1);
            } else if (type == ConnectionType.ELEMENT) {
                BlockPos next = pos.func_177972_a(dir);
                BlockState nextState = world.func_180495_p(next);
                if (nextState.func_177230_c() instanceof AntlineActivated)
                    ((AntlineActivated) nextState.func_177230_c()).onAntlineActivation(active, nextState, world, next);
            }
        }
    }

    /** Marks the tile entity changed so the line state is saved and synced. */
    public void sendUpdatePacket(World world, BlockPos pos, Direction side, AntlineTileEntity tile) {
        tile.func_70296_d();
    }
}
