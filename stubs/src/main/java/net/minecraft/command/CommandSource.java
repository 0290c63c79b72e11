// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command;

import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

/** Who runs a command: where, with which permission level, and where its feedback goes. */
public class CommandSource implements ISuggestionProvider {
    public static final SimpleCommandExceptionType field_197039_a = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private static final UUID NIL = new UUID(0L, 0L);

    private final ICommandSource source;
    private final Vector3d pos;
    private final ServerWorld world;
    private final int permissionLevel;
    @Nullable
    private final Entity entity;
    private final boolean feedbackDisabled;

    /**
     * name and displayName are accepted but not kept, unlike Minecraft, which stores both for the
     * source's text and display names.
     */
    public CommandSource(ICommandSource source, Vector3d pos, ServerWorld world, int permissionLevel, String name, ITextComponent displayName, @Nullable Entity entity) {
        this(source, pos, world, permissionLevel, name, displayName, entity, false);
    }

    private CommandSource(ICommandSource source, Vector3d pos, ServerWorld world, int permissionLevel, String name, ITextComponent displayName, @Nullable Entity entity, boolean feedbackDisabled) {
        this.source = source;
        this.pos = pos;
        this.world = world;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.feedbackDisabled = feedbackDisabled;
    }

    @Override
    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    public Vector3d func_197036_d() {
        return pos;
    }

    public ServerWorld func_197023_e() {
        return world;
    }

    @Nullable
    public Entity func_197022_f() {
        return entity;
    }

    public ServerPlayerEntity func_197035_h() throws CommandSyntaxException {
        if (!(entity instanceof ServerPlayerEntity)) throw field_197039_a.create();
        return (ServerPlayerEntity) entity;
    }

    /**
     * allowLogging is ignored here, unlike Minecraft, which also relays the message to operators
     * when it is true.
     */
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        if (source.func_195039_a() && !feedbackDisabled) source.func_145747_a(message, NIL);
    }
}
