package net.ralvazo.client.sound;

import java.lang.ref.WeakReference;

import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserCatcherTileEntity;
import net.ralvazo.common.sorted.laser.LaserRelayBlock;
import net.ralvazo.common.sorted.laser.LaserRelayTileEntity;
import net.minecraft.block.BlockState;
import net.minecraft.client.audio.TickableSound;
import net.minecraft.state.Property;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Loop sound for Laser Catcher / Relay tile entities. While the node is
 * enabled, the sound keeps looping at the block's position.
 */
@OnlyIn(Dist.CLIENT)
public class LaserNodeLoopSound extends TickableSound {
    private final WeakReference<TileEntity> tileEntity;

    /**
     * The sound only reads the tile entity, and holds it weakly so that LaserNodeSoundClient's weak
     * key can still be cleared. The tick stops playback as soon as it is removed, collected, leaves
     * its world or turns off.
     */
    public LaserNodeLoopSound(TileEntity tileEntity, SoundEvent sound) {
        super(sound, SoundCategory.BLOCKS);
        this.tileEntity = new WeakReference<>(tileEntity);
        // The sound repeats with no delay between loops, and it is centred on the block at half
        // volume.
        this.field_147659_g = true;
        this.field_147665_h = 0;
        this.field_147662_b = 0.5F;
        this.field_147663_c = 1.0F;
        this.updatePosition(tileEntity);
    }

    @Override
    public void func_73660_a() {
        // Any one of these ends the loop for good. Once stopped, the sound does not restart
        // itself, so LaserNodeSoundClient has to create a new instance.
        TileEntity tileEntity = this.tileEntity.get();
        if (tileEntity == null || tileEntity.func_145837_r() || tileEntity.func_145831_w() == null || !this.isNodeEnabled(tileEntity)) {
            this.func_239509_o_();
            return;
        }
        this.updatePosition(tileEntity);
    }

    private boolean isNodeEnabled(TileEntity tileEntity) {
        BlockState state = tileEntity.func_195044_w();
        // Both the tile entity type and the block type are checked, so a mismatched pair reads as
        // disabled and the sound stops instead of reading a property the state may not have.
        if (tileEntity instanceof LaserCatcherTileEntity && state.func_177230_c() instanceof LaserCatcherBlock) {
            return state.func_177229_b(LaserCatcherBlock.ENABLED);
        }
        if (tileEntity instanceof LaserRelayTileEntity && state.func_177230_c() instanceof LaserRelayBlock) {
            return state.func_177229_b(LaserRelayBlock.ENABLED);
        }
        return false;
    }

    private void updatePosition(TileEntity tileEntity) {
        BlockPos pos = tileEntity.func_174877_v();
        // Centres the sound on the block. For example, block (10, 64, -3) gives (10.5, 64.5,
        // -2.5).
        this.field_147660_d = pos.func_177958_n() + 0.5D;
        this.field_147661_e = pos.func_177956_o() + 0.5D;
        this.field_147658_f = pos.func_177952_p() + 0.5D;
    }
}
