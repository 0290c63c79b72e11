// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.world;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorld;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final IWorld world;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(IWorld world, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.world = world;
        this.state = state;
    }

    public IWorld getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        /**
         * player is dropped; Forge returns it from getPlayer().
         */
        public BreakEvent(IWorld world, BlockPos pos, BlockState state, PlayerEntity player) {
            super(world, pos, state);
        }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        /**
         * placedAgainst and entity are dropped; Forge returns them from getPlacedAgainst() and
         * getEntity().
         */
        public EntityPlaceEvent(IWorld world, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, Entity entity) {
            super(world, pos, placedBlock);
        }

        public BlockState getPlacedBlock() {
            return getState();
        }
    }
}
