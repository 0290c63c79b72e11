// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public final MinecraftServer field_71133_b;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, GameProfile profile) {
        super(world, null, 0.0F, profile);
        this.field_71133_b = server;
    }

    public ServerWorld func_71121_q() {
        return (ServerWorld) this.field_70170_p;
    }

    public void func_71033_a(GameType type) {
        this.gameType = type;
        this.field_71075_bZ.field_75098_d = type == GameType.CREATIVE;
        this.field_71075_bZ.field_75101_c = type == GameType.CREATIVE || type == GameType.SPECTATOR;
    }

    @Override
    public boolean func_175149_v() {
        return this.gameType == GameType.SPECTATOR;
    }
}
