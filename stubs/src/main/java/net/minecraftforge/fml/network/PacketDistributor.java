// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;

import java.util.function.Supplier;

/** Where a server-to-client message goes. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayerEntity> PLAYER = new PacketDistributor<ServerPlayerEntity>("PLAYER");
    public static final PacketDistributor<Void> ALL = new PacketDistributor<Void>("ALL");
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<Entity>("TRACKING_ENTITY_AND_SELF");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        // The supplier is called at once, and the target only serves as a label. A target in Forge
        // reads the supplier when a packet is sent and sends to each player it names.
        return new PacketTarget(this, input.get());
    }

    public PacketTarget noArg() {
        return new PacketTarget(this, null);
    }

    @Override
    public String toString() {
        return name;
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;

        PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        @Override
        public String toString() {
            return distributor + (target == null ? "" : "(" + target + ")");
        }
    }
}
