/*
 * Tracks how many lasers touch a catcher and switches the block's ENABLED flag from the side where
 * field_72995_K is false. The client side only animates and plays sound. Callers use addLaser,
 * touchLaser and removeLaser, and each server tick clears ENABLED once no touch has been recorded
 * for more than six ticks, so a source must keep touching to hold it on. updateState is the one
 * place that changes the block state, plays the switch sound and notifies antlines. On the client,
 * ticks advance a spin angle and a short linger counter that rendering reads.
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

public class LaserCatcherTileEntity extends TileEntity implements ITickableTileEntity {
    /**
     * A touch holds for six ticks. A catcher touched at tick 100 is still on at 106 and is
     * switched off at 107, when the gap is 7.
     */
    private static final int LASER_TOUCH_TIMEOUT_TICKS = 6;
    private static final double LASER_CLIENT_RENDER_VIEW_DISTANCE = 512.0D;
    /**
     * Subtracted from the spin angle once per client tick while enabled, so the spin runs toward
     * negative angles.
     */
    private static final float CLIENT_CATCHER_SPIN_STEP = 0.26927860F;
    private static final float TWO_PI = (float) (Math.PI * 2.0D);
    private int laserCount = 0;
    /**
     * Long.MIN_VALUE means no touch has been recorded.
     */
    private long lastLaserTouchTick = Long.MIN_VALUE;
    /**
     * Refilled to 4 while enabled, then counted down so the active animation lingers a few ticks
     * after ENABLED goes off.
     */
    private int clientRenderActiveTicks = 0;
    private float clientCatcherSpinAngle = 0f;

    public LaserCatcherTileEntity() {
        super(TileEntityTypeInit.LASER_CATCHER.get());
    }

    public void addLaser() {
        int oldCount = this.laserCount;
        // Negative counts are clamped before the increment, so -1 becomes 1, not 0. Only a
        // previous count of 0 or less triggers enabling.
        this.laserCount = Math.max(0, this.laserCount) + 1;
        this.touchLaser();
        if (oldCount <= 0) {
            this.updateState(true);
        }
    }

    public void touchLaser() {
        if (this.field_145850_b == null || this.field_145850_b.field_72995_K) {
            return;
        }

        // Refreshes the timeout. A count still at zero means the touch came without addLaser, so
        // it is raised to 1 and the block is enabled.
        this.lastLaserTouchTick = this.field_145850_b.func_82737_E();
        if (this.laserCount <= 0) {
            this.laserCount = 1;
            this.updateState(true);
        }
    }

    public void removeLaser() {
        // Extra removals are absorbed. The count is floored at 0, the touch time is cleared and
        // the block is disabled, so the tick has nothing left to time out.
        --this.laserCount;
        if (this.laserCount <= 0) {
            this.laserCount = 0;
            this.lastLaserTouchTick = Long.MIN_VALUE;
            this.updateState(false);
        }
    }

    private void updateState(boolean enabled) {
        World world = this.field_145850_b;
        if (world == null || world.field_72995_K) {
            return;
        }

        BlockState state = this.func_195044_w();
        if (!(state.func_177230_c() instanceof LaserCatcherBlock)) {
            return;
        }

        // Sound, block update and antline notification happen only when ENABLED actually changes.
        // The tile entity is marked changed either way.
        if (state.func_177229_b(LaserCatcherBlock.ENABLED) != enabled) {
            world.func_184133_a(null, this.field_174879_c, enabled ? SoundInit.LASER_NODE_ACTIVATE.get() : SoundInit.LASER_NODE_DEACTIVATE.get(), SoundCategory.BLOCKS, 0.3F, 1.0F);
            BlockState newState = state.func_206870_a(LaserCatcherBlock.ENABLED, enabled);
            world.func_180501_a(this.field_174879_c, newState, 3);
            LaserAntlineUtil.updateAntlineNeighbors(world, this.field_174879_c, newState.func_177230_c());
        }
        this.func_70296_d();
    }

    @Override
    public void func_73660_a() {
        if (this.field_145850_b == null) {
            return;
        }

        if (!this.field_145850_b.field_72995_K) {
            BlockState state = this.func_195044_w();
            // The server side only has to time out an enabled catcher; a disabled one needs no
            // work.
            if (!(state.func_177230_c() instanceof LaserCatcherBlock) || !state.func_177229_b(LaserCatcherBlock.ENABLED)) {
                return;
            }

            long now = this.field_145850_b.func_82737_E();
            // The MIN_VALUE test is required because now minus Long.MIN_VALUE overflows to a
            // negative number. Without it, a catcher with no recorded touch would never pass the
            // timeout and would stay enabled.
            if (this.lastLaserTouchTick == Long.MIN_VALUE || now - this.lastLaserTouchTick > LASER_TOUCH_TIMEOUT_TICKS) {
                this.laserCount = 0;
                this.updateState(false);
            }
            return;
        }

        boolean enabled = this.isEnabledBlockState();
        if (enabled) {
            // While enabled, the linger counter is refilled to 4 and the angle steps down each
            // tick. Once disabled, the counter drops by one per tick until it reaches 0.
            this.clientRenderActiveTicks = 4;
            this.clientCatcherSpinAngle = wrapClientCatcherSpin(this.clientCatcherSpinAngle - CLIENT_CATCHER_SPIN_STEP);
        } else if (this.clientRenderActiveTicks > 0) {
            --this.clientRenderActiveTicks;
        }
        final boolean shouldSing = enabled;
        // The sound helper is called every client tick with the current enabled flag, whether it
        // is on or off.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LaserNodeSoundClient.tick(this, shouldSing));
    }

    public float getClientCatcherSpinAngle(float partialTicks) {
        if (this.field_145850_b == null || !this.field_145850_b.field_72995_K || !this.isEnabledBlockState()) {
            return this.clientCatcherSpinAngle;
        }

        // Extrapolates between ticks: with partialTicks 0.5 the result is 0.1346393 below the
        // stored angle. Off the client, or when disabled, the stored angle is returned unchanged.
        return wrapClientCatcherSpin(this.clientCatcherSpinAngle - CLIENT_CATCHER_SPIN_STEP * partialTicks);
    }

    public boolean shouldRenderActiveAnimation() {
        if (this.field_145850_b == null || !this.field_145850_b.field_72995_K) {
            // Where field_72995_K is false or no world is set, a positive laserCount also counts
            // as active. On the client the linger counter takes its place.
            return this.isEnabledBlockState() || this.laserCount > 0;
        }

        return this.isEnabledBlockState() || this.clientRenderActiveTicks > 0;
    }

    private static float wrapClientCatcherSpin(float angle) {
        // The float remainder keeps the sign, so the angle stays inside (-2π, 2π). For example,
        // -6.5 wraps to about -0.2168.
        if (angle <= -TWO_PI || angle >= TWO_PI) {
            angle %= TWO_PI;
        }
        return angle;
    }

    private boolean isEnabledBlockState() {
        BlockState state = this.func_195044_w();
        // Returns false for any other block at this position.
        return state.func_177230_c() instanceof LaserCatcherBlock && state.func_177229_b(LaserCatcherBlock.ENABLED);
    }

    @Override
    public void func_145843_s() {
        // Stops this tile entity's client sound before the removal is passed on to super.
        if (this.field_145850_b != null && this.field_145850_b.field_72995_K) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LaserNodeSoundClient.stop(this));
        }
        super.func_145843_s();
    }

    public AxisAlignedBB getRenderBoundingBox() {
        // Grows the box around the block by the same 512 that the two distance methods below
        // square.
        return new AxisAlignedBB(this.field_174879_c).func_186662_g(LASER_CLIENT_RENDER_VIEW_DISTANCE);
    }

    public double func_145833_n() {
        // Both distance methods return 512 squared, which is 262144.
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    public double getMaxRenderDistanceSquared() {
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    // Laser contact is transient, so the saved state always starts without lasers.
    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);
        tag.func_74768_a("LaserCount", 0);
        tag.func_74772_a("LastLaserTouchTick", Long.MIN_VALUE);
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        // Counters are reset after reading, so a loaded catcher has no recorded touch. If its
        // block state still says ENABLED, the next server tick turns it off.
        this.laserCount = 0;
        this.lastLaserTouchTick = Long.MIN_VALUE;
    }
}
