// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.entities;

import java.util.function.Supplier;

import net.bridazo.core.math.Vec3;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.network.NetworkEvent;

/** Client to server: where the held test element is (old and new position, yaw, head yaw). */
public class CTestElementHoldingPacket {
    private final int entityId;
    private final Vec3 oldPos;
    private final Vec3 pos;
    private final float yaw;
    private final float headYaw;

    public CTestElementHoldingPacket(int entityId, Vec3 oldPos, Vec3 pos, float yaw, float headYaw) {
        this.entityId = entityId;
        this.oldPos = oldPos;
        this.pos = pos;
        this.yaw = yaw;
        this.headYaw = headYaw;
    }

    public void encode(PacketBuffer buffer) {
        buffer.writeInt(entityId);
        buffer.writeDouble(oldPos.x);
        buffer.writeDouble(oldPos.y);
        buffer.writeDouble(oldPos.z);
        buffer.writeDouble(pos.x);
        buffer.writeDouble(pos.y);
        buffer.writeDouble(pos.z);
        buffer.writeFloat(yaw);
        buffer.writeFloat(headYaw);
    }

    public static CTestElementHoldingPacket decode(PacketBuffer buffer) {
        int id = buffer.readInt();
        Vec3 old = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        Vec3 pos = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        return new CTestElementHoldingPacket(id, old, pos, buffer.readFloat(), buffer.readFloat());
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null) return;
            Entity entity = player.field_70170_p.func_73045_a(entityId);
            if (!(entity instanceof TestElementEntity) || entity.func_184187_bx() != player) return;
            TestElementEntity element = (TestElementEntity) entity;
            element.serverOldPos = oldPos.clone();
            Vector3d p = pos.to3d();
            element.func_70107_b(p.field_72450_a, p.field_72448_b, p.field_72449_c);
            element.field_70177_z = yaw;
            element.field_70759_as = headYaw;
        });
        context.setPacketHandled(true);
    }
}
