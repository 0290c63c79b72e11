// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;

public class AbstractClientPlayerEntity extends PlayerEntity {
    public AbstractClientPlayerEntity(ClientWorld world, GameProfile profile) {
        // Null spawn position, zero angle.
        super(world, null, 0.0F, profile);
    }
}
