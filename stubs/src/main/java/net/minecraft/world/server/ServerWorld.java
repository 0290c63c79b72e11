// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.particles.IParticleData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RegistryKey;
import net.minecraft.world.World;
import net.minecraft.world.storage.DimensionSavedDataManager;

public class ServerWorld extends World {
    private final DimensionSavedDataManager savedData = new DimensionSavedDataManager();

    public ServerWorld(MinecraftServer server) {
        this(server, World.field_234918_g_);
    }

    public ServerWorld(MinecraftServer server, RegistryKey<World> dimension) {
        super(false, dimension);
    }

    public Entity func_217461_a(UUID uuid) {
        return this.getEntityByUuid(uuid);
    }

    public DimensionSavedDataManager func_217481_x() {
        return this.savedData;
    }

    @Override
    public List<ServerPlayerEntity> func_217369_A() {
        List<ServerPlayerEntity> out = new ArrayList<>();
        for (PlayerEntity player : super.func_217369_A()) {
            if (player instanceof ServerPlayerEntity) {
                out.add((ServerPlayerEntity) player);
            }
        }
        return out;
    }

    public <T extends IParticleData> int func_195598_a(T particle, double x, double y, double z, int count,
                                                       double xOffset, double yOffset, double zOffset, double speed) {
        // Nothing is spawned and count comes back unchanged in this stub, while Minecraft sends
        // the particle to nearby players and returns how many players it reached.
        return count;
    }
}
