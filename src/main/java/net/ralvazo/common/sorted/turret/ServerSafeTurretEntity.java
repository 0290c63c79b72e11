/*
 * A mob with AI switched off and no goals, always right-handed, whose spawn packet comes from
 * Forge's NetworkHooks so clients can build it.
 */
package net.ralvazo.common.sorted.turret;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.MobEntity;
import net.minecraft.network.IPacket;
import net.minecraft.util.HandSide;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class ServerSafeTurretEntity extends MobEntity {
    public ServerSafeTurretEntity(EntityType<? extends MobEntity> entityType, World world) {
        super(entityType, world);
        this.func_94061_f(true);
    }

    /**
     * Left empty so no goals are ever registered.
     */
    @Override
    protected void func_184651_r() {
    }

    @Override
    public HandSide func_184591_cq() {
        return HandSide.RIGHT;
    }

    @Override
    public IPacket<?> func_213297_N() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
