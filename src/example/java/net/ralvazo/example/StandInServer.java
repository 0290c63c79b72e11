/*
 * Builds the server side (one MinecraftServer, one ServerWorld and one operator player added to
 * that world) and the client's world and player on the same Minecraft instance, all kept in static
 * fields that GlacierStart reads. Command output is gathered in one shared buffer: the console of
 * operatorSource appends a line per message, and GlacierStart.run clears it before a command and
 * takes it afterwards. start must run before operatorSource, which reads player. The two name
 * lists only feed the startup summary.
 */
package net.ralvazo.example;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.command.CommandSource;
import net.minecraft.command.ICommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.NetworkRegistry;

/**
 * The host's side of the start: one server with one world and one operator player, and the
 * client's world and player in the same process. Console feedback is collected per command.
 */
public final class StandInServer {
    /**
     * Null until start runs.
     */
    public static MinecraftServer server;
    public static ServerWorld world;
    public static ServerPlayerEntity player;
    /**
     * One buffer for all callers, with no locking.
     */
    private static final StringBuilder FEEDBACK = new StringBuilder();

    private StandInServer() {
    }

    static void start() {
        server = new MinecraftServer();
        world = new ServerWorld(server);
        // The UUID is derived from the name's bytes, so the operator has the same UUID on every
        // run.
        player = new ServerPlayerEntity(server, world, new GameProfile(UUID.nameUUIDFromBytes("Operator".getBytes()), "Operator"));
        world.func_217376_c(player);
        // The supplier reads the field on each call, so it yields whatever player holds at that
        // time.
        NetworkRegistry.setClientPlayerOnServer(() -> player);

        // The client's world and player are set directly on the Minecraft instance, and the player
        // is added to that client world.
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.field_71441_e = new ClientWorld();
        minecraft.field_71439_g = new ClientPlayerEntity(minecraft.field_71441_e);
        minecraft.field_71441_e.func_217376_c(minecraft.field_71439_g);
    }

    /** The operator player as a command source at permission level 4; feedback goes to the console. */
    static CommandSource operatorSource() {
        // Each message the console receives becomes one feedback line of its plain text.
        ICommandSource console = (message, sender) -> feedback(message.getString());
        // Level 4 is the highest operator level, so permission checks pass; position, world and
        // entity are the player's.
        return new CommandSource(console, player.func_213303_ch(), world, 4, "Operator",
                new StringTextComponent("Operator"), player);
    }

    static void feedback(String line) {
        FEEDBACK.append(line).append('\n');
    }

    static void clearFeedback() {
        FEEDBACK.setLength(0);
    }

    static String takeFeedback() {
        // Returns and empties the buffer, so a second call yields an empty string until more
        // feedback arrives.
        String out = FEEDBACK.toString();
        FEEDBACK.setLength(0);
        return out;
    }

    static List<String> gameRuleNames() {
        List<String> names = new ArrayList<>();
        // The order follows the map's key set.
        for (GameRules.RuleKey<?> key : GameRules.getRegisteredRules().keySet()) {
            names.add(key.func_223576_a());
        }
        return names;
    }

    static List<String> criteriaNames() {
        List<String> names = new ArrayList<>();
        for (ICriterionTrigger<?> trigger : CriteriaTriggers.func_192120_a()) {
            // String.valueOf turns a null id into "null" instead of throwing.
            names.add(String.valueOf(trigger.func_192163_a()));
        }
        return names;
    }
}
