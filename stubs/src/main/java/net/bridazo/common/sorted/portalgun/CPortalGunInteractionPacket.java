// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portalgun;

import java.util.function.Supplier;

import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.network.NetworkEvent;

/** Client to server: the player used a portal gun (type, end, extra data, block that was hit). */
public class CPortalGunInteractionPacket {
    private final PortalGunInteraction type;
    private final PortalEnd end;
    private final int data;
    private final BlockRayTraceResult blockHit;

    private CPortalGunInteractionPacket(PortalGunInteraction type, PortalEnd end, int data, BlockRayTraceResult blockHit) {
        this.type = type;
        this.end = end;
        this.data = data;
        this.blockHit = blockHit;
    }

    public static class Builder {
        private final PortalGunInteraction type;
        private PortalEnd end = PortalEnd.NONE;
        private int data;
        private BlockRayTraceResult blockHit;

        public Builder(PortalGunInteraction type) {
            this.type = type;
        }

        public Builder end(PortalEnd end) {
            this.end = end;
            return this;
        }

        public Builder data(int data) {
            this.data = data;
            return this;
        }

        public Builder blockHit(BlockRayTraceResult blockHit) {
            this.blockHit = blockHit;
            return this;
        }

        public CPortalGunInteractionPacket build() {
            return new CPortalGunInteractionPacket(type, end, data, blockHit);
        }
    }

    public void encode(PacketBuffer buffer) {
        buffer.func_150787_b(type.ordinal());
        buffer.func_150787_b(end.ordinal());
        buffer.writeInt(data);
        buffer.writeBoolean(blockHit != null);
        if (blockHit != null) {
            Vector3d hit = blockHit.func_216347_e();
            buffer.writeDouble(hit.field_72450_a);
            buffer.writeDouble(hit.field_72448_b);
            buffer.writeDouble(hit.field_72449_c);
            buffer.func_150787_b(blockHit.func_216354_b().ordinal());
            buffer.func_179255_a(blockHit.func_216350_a());
        }
    }

    public static CPortalGunInteractionPacket decode(PacketBuffer buffer) {
        PortalGunInteraction type = PortalGunInteraction.values()[buffer.func_150792_a()];
        PortalEnd end = PortalEnd.values()[buffer.func_150792_a()];
        int data = buffer.readInt();
        BlockRayTraceResult hit = null;
        if (buffer.readBoolean()) {
            Vector3d vec = new Vector3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            Direction face = Direction.values()[buffer.func_150792_a()];
            BlockPos pos = buffer.func_179259_c();
            hit = new BlockRayTraceResult(vec, face, pos, false);
        }
        return new CPortalGunInteractionPacket(type, end, data, hit);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayerEntity player = context.getSender();
        if (player != null && type == PortalGunInteraction.SHOOT_PORTAL && blockHit != null) {
            context.enqueueWork(() -> {
                ItemStack held = player.func_184614_ca();
                if (held.func_77973_b() instanceof PortalGun)
                    PortalGun.placePortal(player, player.field_70170_p, end, held, blockHit);
            });
        }
        context.setPacketHandled(true);
        return true;
    }
}
