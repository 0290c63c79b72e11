/*
 * Tracks whether a laser relay block is lit and drives its spin and sound. On the server, lasers
 * call addLaser or touchLaser when they reach the relay and removeLaser when they leave. The tick
 * switches the block's ENABLED property off once no touch has arrived for more than six game
 * ticks. The ENABLED block state links the two sides: the client tick reads it to spin the relay
 * and feed a looping sound, and rendering reads the spin angle and the active flag.
 */
package net.ralvazo.common.sorted.laser;

import net.ralvazo.client.sound.LaserNodeSoundClient;
import net.ralvazo.init.SoundInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class LaserRelayTileEntity extends TileEntity implements ITickableTileEntity {
    /**
     * Example: a touch at game tick 100 keeps the relay lit through tick 106; at tick 107 the gap
     * of 7 exceeds this and the server tick switches it off.
     */
    private static final int LASER_TOUCH_TIMEOUT_TICKS = 6;
    private static final double LASER_CLIENT_RENDER_VIEW_DISTANCE = 512.0D;
    private static final float CLIENT_RELAY_SPIN_STEP = 0.2692786F;
    private static final float TWO_PI = (float)Math.PI * 2.0F;

    private int laserCount = 0;
    /**
     * Game time of the latest touch; Long.MIN_VALUE marks that no laser has touched since the last
     * reset or load.
     */
    private long lastLaserTouchTick = Long.MIN_VALUE;

    private int clientRenderActiveTicks = 0;
    private float clientRelaySpinAngle = 0.0F;

    public LaserRelayTileEntity() {
        super(TileEntityTypeInit.LASER_RELAY.get());
    }

    public void addLaser() {
        int oldCount = laserCount;
        // A negative count is treated as zero, so the count is at least 1 before touchLaser runs
        // and touchLaser's own enable branch is skipped; enabling is left to the check below.
        laserCount = Math.max(0, laserCount) + 1;
        touchLaser();
        if (oldCount <= 0) {
            updateState(true);
        }
    }

    public void touchLaser() {
        // Calls on the client do nothing, so the touch time and the state change are kept on the
        // server only.
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        lastLaserTouchTick = field_145850_b.func_82737_E();
        if (laserCount <= 0) {
            laserCount = 1;
            updateState(true);
        }
    }

    public void removeLaser() {
        // Extra removals clamp at zero, and clearing the touch time makes the next server tick see
        // no recent laser.
        laserCount--;
        if (laserCount <= 0) {
            laserCount = 0;
            lastLaserTouchTick = Long.MIN_VALUE;
            updateState(false);
        }
    }

    private void updateState(boolean enabled) {
        World world = field_145850_b;
        if (world == null || world.field_72995_K) {
            return;
        }
        BlockState state = func_195044_w();

        if(!(state.func_177230_c() instanceof LaserRelayBlock)) {
        	return;
        }

        // Sound and block change happen only when ENABLED actually flips, so repeated calls with
        // the same value only mark the tile dirty. Flag 3 notifies neighbours and sends the change
        // to clients, and antline neighbours are then told about the new block.
        if (state.func_177229_b(LaserRelayBlock.ENABLED) != enabled) {
            world.func_184133_a(null, field_174879_c, enabled ?
                    SoundInit.LASER_NODE_ACTIVATE.get() :
                    SoundInit.LASER_NODE_DEACTIVATE.get(), SoundCategory.BLOCKS, 0.3f, 1f);
            BlockState newState = state.func_206870_a(LaserRelayBlock.ENABLED, enabled);
            world.func_180501_a(field_174879_c, newState, 3);
            LaserAntlineUtil.updateAntlineNeighbors(world, field_174879_c, newState.func_177230_c());
        }

        func_70296_d();
    }

    public void func_73660_a() {
        if(field_145850_b == null) {
        	return;
        }

        if(!field_145850_b.field_72995_K) {
        	BlockState state = func_195044_w();

        	// Switch off once no laser has touched the relay within the timeout
        	if(state.func_177230_c() instanceof LaserRelayBlock && state.func_177229_b(LaserRelayBlock.ENABLED)) {
        		long now = field_145850_b.func_82737_E();
                // The MIN_VALUE case is tested on its own because now minus Long.MIN_VALUE
                // overflows to a negative gap and would never pass the timeout test.
                if (lastLaserTouchTick == Long.MIN_VALUE || now - lastLaserTouchTick > LASER_TOUCH_TIMEOUT_TICKS) {
                    laserCount = 0;
                    updateState(false);
                }
        	}
            return;
        }

        boolean enabled = isEnabledBlockState();
        if (enabled) {
            // While lit, the client keeps the active animation for 4 more ticks after ENABLED goes
            // off, and the spin angle moves one negative step per tick.
            clientRenderActiveTicks = 4;
            clientRelaySpinAngle = wrapClientRelaySpin(clientRelaySpinAngle - CLIENT_RELAY_SPIN_STEP);
        } else if (clientRenderActiveTicks > 0) {
            clientRenderActiveTicks--;
        }

        // The sound client is reached through DistExecutor so its client-only code runs only on
        // the client dist.
        final boolean shouldSing = enabled;
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> LaserNodeSoundClient.tick(this, shouldSing));
    }

    public float getClientRelaySpinAngle(float partialTicks) {
        if (field_145850_b == null || !field_145850_b.field_72995_K || !isEnabledBlockState()) {
            return clientRelaySpinAngle;
        }
        // Interpolates between ticks: with partialTicks 0.5 the angle is half a step beyond the
        // stored one. With no world, off the client or when unlit, the stored angle is returned
        // unchanged.
        return wrapClientRelaySpin(clientRelaySpinAngle - CLIENT_RELAY_SPIN_STEP * partialTicks);
    }

    private static float wrapClientRelaySpin(float angle) {
        // Only out-of-range angles are reduced; Java's % keeps the sign, so -6.5 becomes about
        // -0.217 and results stay between -2π and 2π.
        if (angle <= -TWO_PI || angle >= TWO_PI) {
            angle %= TWO_PI;
        }
        return angle;
    }

    public boolean shouldRenderActiveAnimation() {
        // With no world or on the server the laser count decides; on the client the 4-tick linger
        // is used instead.
        if (field_145850_b == null || !field_145850_b.field_72995_K) {
            return isEnabledBlockState() || laserCount > 0;
        }
        return isEnabledBlockState() || clientRenderActiveTicks > 0;
    }

    private boolean isEnabledBlockState() {
        BlockState state = func_195044_w();
        return state.func_177230_c() instanceof LaserRelayBlock && state.func_177229_b(LaserRelayBlock.ENABLED);
    }

    @Override
    public void func_145843_s() {
        if (field_145850_b != null && field_145850_b.field_72995_K) {
            // Stops the relay's client sound before the tile is removed.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> LaserNodeSoundClient.stop(this));
        }
        super.func_145843_s();
    }

    public AxisAlignedBB getRenderBoundingBox() {
        // The box reaches 512 blocks in every direction so the relay still renders when its own
        // block is far off screen.
        return new AxisAlignedBB(field_174879_c).func_186662_g(LASER_CLIENT_RENDER_VIEW_DISTANCE);
    }

    public double func_145833_n() {
        // Both render distance methods return 512 squared, 262144.
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    public double getMaxRenderDistanceSquared() {
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);
        // Count and touch time are not kept: the tag holds 0 and Long.MIN_VALUE and reading resets
        // both fields, so after a load a lit relay switches off on its first server tick unless a
        // laser touches it first.
        tag.func_74768_a("LaserCount", 0);
        tag.func_74772_a("LastLaserTouchTick", Long.MIN_VALUE);
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        laserCount = 0;
        lastLaserTouchTick = Long.MIN_VALUE;
    }
}
