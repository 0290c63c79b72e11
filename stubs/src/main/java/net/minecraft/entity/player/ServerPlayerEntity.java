// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, GameProfile profile) {
        super(world, null, 0.0F, profile);
    }

    public ServerWorld func_71121_q() {
        return (ServerWorld) this.field_70170_p;
    }

    /**
     * Sets only the creative flag, while Minecraft also updates flight abilities and tells the
     * client.
     */
    public void func_71033_a(GameType type) {
        this.gameType = type;
        this.field_71075_bZ.field_75098_d = type == GameType.CREATIVE;
    }

    @Override
    public boolean func_175149_v() {
        return this.gameType == GameType.SPECTATOR;
    }
}
