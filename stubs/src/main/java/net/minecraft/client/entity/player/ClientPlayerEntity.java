// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.entity.player;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.network.play.ClientPlayNetHandler;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.MovementInput;

/** The local player: a player with movement input. */
public class ClientPlayerEntity extends AbstractClientPlayerEntity {
    /** movement input */
    public MovementInput field_71158_b = new MovementInput();

    /**
     * The connection is ignored.
     */
    public ClientPlayerEntity(ClientWorld world, GameProfile profile, ClientPlayNetHandler connection) {
        super(world, profile);
    }

    /** A player named "Player" in the given world (stand-in helper for start code and tests). */
    public ClientPlayerEntity(ClientWorld world) {
        this(world, new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(java.nio.charset.StandardCharsets.UTF_8)), "Player"),
                new ClientPlayNetHandler());
    }
}
