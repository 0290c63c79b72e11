// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network;

import net.minecraft.entity.player.ServerPlayerEntity;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    /** What a message handler is told about the message it handles. */
    public static class Context {
        private final ServerPlayerEntity sender;

        public Context(NetworkDirection direction, ServerPlayerEntity sender) {
            // Direction dropped; Forge offers getDirection().
            this.sender = sender;
        }

        /** The player who sent the message to the server; null on the client. */
        public ServerPlayerEntity getSender() {
            return sender;
        }

        /**
         * Ignored; Forge records the handled flag.
         */
        public void setPacketHandled(boolean packetHandled) {
        }

        /** Runs the work on the game thread; messages are delivered on it already, so at once. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> future = new CompletableFuture<Void>();
            try {
                runnable.run();
                future.complete(null);
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
                throw e;
            }
            return future;
        }
    }
}
