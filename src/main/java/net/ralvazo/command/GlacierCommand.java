/*
 * Registers command trees on the Forge event bus, each gated by permission level 2. The /glacier
 * root lists usage, prints debug data about the calling player, and sends screen-shake, flash and
 * fade effects to target players through GlacierCommandEffectNetwork. /portal open|close <uuid>
 * tertiary places or closes a portal stored under TriShotPortalRuntime.companionUuid of the given
 * UUID. Times in seconds become tick counts at 20 per second, and colors come from a fixed name
 * table or from six-digit hex. The private enums map command words to display names and the
 * integer ids sent over the network.
 */
package net.ralvazo.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.ralvazo.GlacierConfig;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.network.GlacierCommandEffectNetwork;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.command.arguments.UUIDArgument;
import net.minecraft.command.arguments.Vec3Argument;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.commands.LowercaseEnumArgument;
import net.bridazo.common.commands.PortalCommand;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.portal.PortalColors;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portal.PortalPlacer;
import net.bridazo.core.math.Vec3;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GlacierCommand {
    /**
     * Both messages include the raw argument text exactly as the user typed it, before any
     * trimming.
     */
    private static final DynamicCommandExceptionType INVALID_FADE_DIRECTION = new DynamicCommandExceptionType(
            value -> new StringTextComponent("Unknown fade direction '" + value + "'. Use in or out."));
    private static final DynamicCommandExceptionType INVALID_COLOR = new DynamicCommandExceptionType(
            value -> new StringTextComponent("Unknown color '" + value + "'. Use a named color or hex such as #33AAFF."));
    private static final SimpleCommandExceptionType TERTIARY_OPEN_FAILED = new SimpleCommandExceptionType(
            new StringTextComponent("Failed to open Tertiary portal."));
    private static final SimpleCommandExceptionType TERTIARY_CLOSE_FAILED = new SimpleCommandExceptionType(
            new StringTextComponent("No Tertiary portal exists for that UUID."));
    /**
     * Built once at class load. The LinkedHashMap keeps the insertion order of createColors for
     * lookups and for the key set handed to suggestColors.
     */
    private static final Map<String, Integer> COLORS = createColors();

    private GlacierCommand() {
    }

    /**
     * Runs each time Forge fires RegisterCommandsEvent, so the whole tree is rebuilt against that
     * event's dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSource> dispatcher) {
        // Running /glacier with no subcommand falls back to printing the usage list.
        LiteralArgumentBuilder<CommandSource> root = Commands.func_197057_a("glacier")
                .requires(source -> source.func_197034_c(2))
                .executes(context -> listCommands(context.getSource()));

        root.then(Commands.func_197057_a("debug")
                .executes(context -> debug(context.getSource())));

        // The target selector comes before the shake style, so one style word applies to every
        // selected player.
        root.then(Commands.func_197057_a("screenshake")
                .then(Commands.func_197056_a("targeter", EntityArgument.func_197094_d())
                        .then(screenShakeTypeBranch("smooth", ScreenShakeType.SMOOTH))
                        .then(screenShakeTypeBranch("rough", ScreenShakeType.ROUGH))));

        // flash takes no direction, while fade and smooth need in or out before the time. Time is
        // limited to 0.05–120 seconds. Color is a greedy string, so it must come last and may hold
        // spaces or quotes; parseColor normalizes it.
        root.then(Commands.func_197057_a("fade")
                .then(Commands.func_197056_a("targeter", EntityArgument.func_197094_d())
                        .then(Commands.func_197057_a("flash")
                                .then(Commands.func_197056_a("time", FloatArgumentType.floatArg(0.05F, 120.0F))
                                        .then(Commands.func_197056_a("color", StringArgumentType.greedyString())
                                                .suggests(GlacierCommand::suggestColors)
                                                .executes(GlacierCommand::flash))))
                        .then(Commands.func_197057_a("fade")
                                .then(Commands.func_197056_a("direction", StringArgumentType.word())
                                        .suggests(GlacierCommand::suggestFadeDirections)
                                        .then(Commands.func_197056_a("time", FloatArgumentType.floatArg(0.05F, 120.0F))
                                                .then(Commands.func_197056_a("color", StringArgumentType.greedyString())
                                                        .suggests(GlacierCommand::suggestColors)
                                                        .executes(context -> fade(context, FadeType.FADE))))))
                        .then(Commands.func_197057_a("smooth")
                                .then(Commands.func_197056_a("direction", StringArgumentType.word())
                                        .suggests(GlacierCommand::suggestFadeDirections)
                                        .then(Commands.func_197056_a("time", FloatArgumentType.floatArg(0.05F, 120.0F))
                                                .then(Commands.func_197056_a("color", StringArgumentType.greedyString())
                                                        .suggests(GlacierCommand::suggestColors)
                                                        .executes(context -> fade(context, FadeType.SMOOTH))))))));

        dispatcher.register(root);
        // The portal extensions go into the same dispatcher. Brigadier merges them into any portal
        // literal already registered under that name.
        registerTriShotPortalCommandExtensions(dispatcher);
    }

    private static void registerTriShotPortalCommandExtensions(CommandDispatcher<CommandSource> dispatcher) {
        LiteralArgumentBuilder<CommandSource> portalRoot = Commands.func_197057_a("portal")
                .requires(source -> source.func_197034_c(2));

        portalRoot.then(Commands.func_197057_a("open")
                .then(Commands.func_197056_a("uuid", UUIDArgument.func_239194_a_())
                        .then(Commands.func_197057_a("tertiary")
                                .then(Commands.func_197056_a("color", LowercaseEnumArgument.enumArgument(PortalColors.class))
                                        .then(Commands.func_197056_a("pos", Vec3Argument.func_197301_a())
                                                .then(Commands.func_197056_a("face", LowercaseEnumArgument.enumArgument(AttachFace.class))
                                                        .then(Commands.func_197056_a("direction", LowercaseEnumArgument.enumArgument(PortalCommand.HorizontalDirection.class))
                                                                .executes(GlacierCommand::openTertiaryPortal))))))));

        portalRoot.then(Commands.func_197057_a("close")
                .then(Commands.func_197056_a("uuid", UUIDArgument.func_239194_a_())
                        .then(Commands.func_197057_a("tertiary")
                                .executes(GlacierCommand::closeTertiaryPortal))));

        dispatcher.register(portalRoot);
    }

    /**
     * Registers and broadcasts the root UUID first, then places a PRIMARY-end portal under the
     * companion UUID. On a wall, the chosen horizontal direction is the first orientation argument
     * and UP is the second. On the floor or ceiling, UP or DOWN is the first and the horizontal
     * direction the second; for example, floor plus north passes UP then NORTH.
     */
    private static int openTertiaryPortal(CommandContext<CommandSource> context) throws CommandSyntaxException {
        CommandSource source = context.getSource();
        UUID root = UUIDArgument.func_239195_a_(context, "uuid");
        PortalColors color = context.getArgument("color", PortalColors.class);
        Vector3d pos = Vec3Argument.func_197300_a(context, "pos");
        AttachFace face = context.getArgument("face", AttachFace.class);
        PortalCommand.HorizontalDirection direction = context.getArgument("direction", PortalCommand.HorizontalDirection.class);

        TriShotPortalRuntime.registerServerRootAndBroadcast(root);

        AttachFace actualFace = face;
        boolean isWall = actualFace == AttachFace.WALL;
        // The enum name is lower-cased with Locale.ROOT, so RED always becomes "red" whatever the
        // server locale is.
        PortalEntity portal = PortalPlacer.placePortal(
                source.func_197023_e(),
                PortalEnd.PRIMARY,
                color.name().toLowerCase(java.util.Locale.ROOT),
                TriShotPortalRuntime.companionUuid(root),
                new Vec3(pos),
                isWall ? direction.toDirection() : (actualFace == AttachFace.FLOOR ? Direction.UP : Direction.DOWN),
                isWall ? Direction.UP : direction.toDirection(),
                false,
                null,
                null
        );

        // A null result from placement becomes a command error, so no success message is sent.
        if (portal == null) {
            throw TERTIARY_OPEN_FAILED.create();
        }

        // The true flag also broadcasts this feedback to other operators.
        source.func_197030_a(new StringTextComponent("Opened Tertiary portal."), true);
        return 1;
    }

    /**
     * Looks the portal up with the same companion UUID and PRIMARY end used when opening. A
     * missing portal and one that fails func_70089_S give the same error; otherwise func_70106_y
     * is called on it.
     */
    private static int closeTertiaryPortal(CommandContext<CommandSource> context) throws CommandSyntaxException {
        CommandSource source = context.getSource();
        UUID root = UUIDArgument.func_239195_a_(context, "uuid");
        PortalEntity portal = PortalManager.getInstance().get(TriShotPortalRuntime.companionUuid(root), PortalEnd.PRIMARY);
        if (portal == null || !portal.func_70089_S()) {
            throw TERTIARY_CLOSE_FAILED.create();
        }

        portal.func_70106_y();
        source.func_197030_a(new StringTextComponent("Closed Tertiary portal."), true);
        return 1;
    }

    /**
     * Only the caller sees these lines, because each is sent with false. The method always returns
     * 1.
     */
    private static int listCommands(CommandSource source) {
        source.func_197030_a(new StringTextComponent("Glacier commands:").func_240699_a_(TextFormatting.AQUA), false);
        source.func_197030_a(new StringTextComponent("/glacier debug").func_240699_a_(TextFormatting.GRAY), false);
        source.func_197030_a(new StringTextComponent(
                "/glacier screenshake <targeter> <smooth|rough> <strength> <length> [speed]")
                .func_240699_a_(TextFormatting.GRAY), false);
        source.func_197030_a(new StringTextComponent("/glacier fade <targeter> flash <time> <color>")
                .func_240699_a_(TextFormatting.GRAY), false);
        source.func_197030_a(new StringTextComponent("/glacier fade <targeter> <fade|smooth> <in|out> <time> <color>")
                .func_240699_a_(TextFormatting.GRAY), false);
        return 1;
    }

    /**
     * func_197035_h throws a CommandSyntaxException when the source is not a player, so console
     * use ends with an error.
     */
    private static int debug(CommandSource source) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        Vector3d pos = player.func_213303_ch();
        Vector3d velocity = player.func_213322_ci();
        Direction gravityDirection = GravityModCompat.getDirection(player);
        double gravityStrength = GravityModCompat.getStrength(player);
        // Counts live Cube entities whose boxes fall in the player's box grown by 32 on every
        // side.
        int loadedCubes = player.field_70170_p.func_175647_a(
                Cube.class,
                player.func_174813_aQ().func_186662_g(32.0D),
                cube -> cube != null && cube.func_70089_S()).size();

        source.func_197030_a(new StringTextComponent("Glacier debug").func_240699_a_(TextFormatting.AQUA), false);
        source.func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "Position: %.3f, %.3f, %.3f | Dimension: %s",
                pos.field_72450_a,
                pos.field_72448_b,
                pos.field_72449_c,
                player.field_70170_p.func_234923_W_().func_240901_a_())), false);
        source.func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "Velocity: %.4f, %.4f, %.4f",
                velocity.field_72450_a,
                velocity.field_72448_b,
                velocity.field_72449_c)), false);
        // The gravity direction name is upper-cased with Locale.ROOT and the strength is shown as
        // a multiplier with three decimals.
        source.func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "Gravity: %s @ %.3fx",
                gravityDirection.func_176742_j().toUpperCase(java.util.Locale.ROOT),
                gravityStrength)), false);
        source.func_197030_a(new StringTextComponent("Model-based cube collisions: " +
                (GlacierConfig.modelBasedCubeCollisionsEnabled() ? "ON" : "OFF")), false);
        source.func_197030_a(new StringTextComponent("Nearby loaded Cubes (32 blocks): " + loadedCubes), false);
        return 1;
    }

    /**
     * Builds one shake style branch. Strength is limited to 0–30 and length to 0.05–60 seconds.
     * Leaving out the optional speed runs the same executor with speed 1.0; a given speed must lie
     * in 0.05–10.
     */
    private static LiteralArgumentBuilder<CommandSource> screenShakeTypeBranch(String literal, ScreenShakeType type) {
        return Commands.func_197057_a(literal)
                .then(Commands.func_197056_a("strength", FloatArgumentType.floatArg(0.0F, 30.0F))
                        .then(Commands.func_197056_a("length", FloatArgumentType.floatArg(0.05F, 60.0F))
                                .executes(context -> screenShake(context, type, 1.0F))
                                .then(Commands.func_197056_a("speed", FloatArgumentType.floatArg(0.05F, 10.0F))
                                        .executes(context -> screenShake(context, type, FloatArgumentType.getFloat(context, "speed"))))));
    }

    private static int screenShake(CommandContext<CommandSource> context, ScreenShakeType type, float speed)
            throws CommandSyntaxException {
        Collection<ServerPlayerEntity> targets = EntityArgument.func_197090_e(context, "targeter");
        float strength = FloatArgumentType.getFloat(context, "strength");
        float length = FloatArgumentType.getFloat(context, "length");
        // Seconds to ticks at 20 per tick-second, rounded, never below 1. For example, 1.26 s
        // gives round(25.2)=25 and 0.05 s gives 1.
        int durationTicks = Math.max(1, Math.round(length * 20.0F));
        // XOR with each player's low UUID bits gives every target its own seed for the same world
        // value.
        long seed = context.getSource().func_197023_e().func_82737_E();

        for (ServerPlayerEntity player : targets) {
            GlacierCommandEffectNetwork.sendScreenShake(player, type.networkId, strength, durationTicks, speed,
                    seed ^ player.func_110124_au().getLeastSignificantBits());
        }

        context.getSource().func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "%s screenshake sent to %d player%s: %.2f strength, %.2fs, %.2fx speed.",
                type.displayName, targets.size(), targets.size() == 1 ? "" : "s", strength, length, speed)), true);
        // The result is the number of players targeted.
        return targets.size();
    }

    /**
     * A flash always sends the IN direction and FLASH type ids. Duration uses the same tick
     * conversion as fade.
     */
    private static int flash(CommandContext<CommandSource> context) throws CommandSyntaxException {
        Collection<ServerPlayerEntity> targets = EntityArgument.func_197090_e(context, "targeter");
        float time = FloatArgumentType.getFloat(context, "time");
        int color = parseColor(StringArgumentType.getString(context, "color"));
        int durationTicks = Math.max(1, Math.round(time * 20.0F));

        for (ServerPlayerEntity player : targets) {
            GlacierCommandEffectNetwork.sendFade(player, FadeDirection.IN.networkId, FadeType.FLASH.networkId,
                    durationTicks, color);
        }

        // %06X pads the color to six upper-case hex digits, so 0x0000AA prints as #0000AA.
        context.getSource().func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "Flash sent to %d player%s for %.2fs using #%06X.",
                targets.size(), targets.size() == 1 ? "" : "s", time, color)), true);
        return targets.size();
    }

    private static int fade(CommandContext<CommandSource> context, FadeType type) throws CommandSyntaxException {
        Collection<ServerPlayerEntity> targets = EntityArgument.func_197090_e(context, "targeter");
        // An unknown direction throws before time and color are read, so a bad direction never
        // reaches the network.
        FadeDirection direction = parseFadeDirection(StringArgumentType.getString(context, "direction"));
        float time = FloatArgumentType.getFloat(context, "time");
        int color = parseColor(StringArgumentType.getString(context, "color"));
        int durationTicks = Math.max(1, Math.round(time * 20.0F));

        for (ServerPlayerEntity player : targets) {
            GlacierCommandEffectNetwork.sendFade(player, direction.networkId, type.networkId, durationTicks, color);
        }

        context.getSource().func_197030_a(new StringTextComponent(String.format(java.util.Locale.ROOT,
                "%s %s sent to %d player%s for %.2fs using #%06X.",
                type.displayName, direction.displayName, targets.size(), targets.size() == 1 ? "" : "s", time, color)),
                true);
        return targets.size();
    }

    /**
     * Matching trims the input and ignores case, so " OUT " picks OUT. Null or any other word
     * throws INVALID_FADE_DIRECTION.
     */
    private static FadeDirection parseFadeDirection(String raw) throws CommandSyntaxException {
        if (raw != null) {
            for (FadeDirection direction : FadeDirection.values()) {
                if (direction.commandName.equalsIgnoreCase(raw.trim())) {
                    return direction;
                }
            }
        }
        throw INVALID_FADE_DIRECTION.create(raw);
    }

    /**
     * Trims and lower-cases the input, strips one pair of surrounding double quotes, and tries the
     * name table before hex. For example, "\"#33AAFF\"" becomes #33aaff, which is not a name,
     * loses its # and parses to 0x33AAFF. A 0x prefix works the same way. Three-digit shorthand or
     * more than six digits throw INVALID_COLOR.
     */
    private static int parseColor(String raw) throws CommandSyntaxException {
        String value = raw == null ? "" : raw.trim().toLowerCase(java.util.Locale.ROOT);
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).trim();
        }
        Integer named = COLORS.get(value);
        if (named != null) {
            return named;
        }

        String hex = value;
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }

        if (hex.matches("[0-9a-f]{6}")) {
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        }

        throw INVALID_COLOR.create(raw);
    }

    private static CompletableFuture<Suggestions> suggestFadeDirections(CommandContext<CommandSource> context,
            SuggestionsBuilder builder) {
        // Offers only the two words parseFadeDirection accepts.
        return ISuggestionProvider.func_197005_b(Arrays.asList("in", "out"), builder);
    }

    private static CompletableFuture<Suggestions> suggestColors(CommandContext<CommandSource> context,
            SuggestionsBuilder builder) {
        // Suggests the color names only; hex values are accepted but never suggested.
        return ISuggestionProvider.func_197005_b(COLORS.keySet(), builder);
    }

    /**
     * Several names share one value, such as green and lime, or cyan and dark_aqua. A lookup needs
     * the exact lower-case key, underscores included.
     */
    private static Map<String, Integer> createColors() {
        Map<String, Integer> colors = new LinkedHashMap<>();
        colors.put("black", 0x000000);
        colors.put("white", 0xFFFFFF);
        colors.put("red", 0xFF5555);
        colors.put("dark_red", 0xAA0000);
        colors.put("orange", 0xFFAA00);
        colors.put("yellow", 0xFFFF55);
        colors.put("green", 0x55FF55);
        colors.put("dark_green", 0x00AA00);
        colors.put("lime", 0x55FF55);
        colors.put("aqua", 0x55FFFF);
        colors.put("cyan", 0x00AAAA);
        colors.put("dark_aqua", 0x00AAAA);
        colors.put("blue", 0x5555FF);
        colors.put("dark_blue", 0x0000AA);
        colors.put("purple", 0xAA00AA);
        colors.put("dark_purple", 0xAA00AA);
        colors.put("pink", 0xFF55FF);
        colors.put("gray", 0xAAAAAA);
        colors.put("dark_gray", 0x555555);
        return colors;
    }

    /**
     * commandName is what parseFadeDirection matches, displayName appears in the fade feedback,
     * and networkId is what sendFade transmits.
     */
    private enum FadeDirection {
        IN("in", "fade-in", 0),
        OUT("out", "fade-out", 1);

        private final String commandName;
        private final String displayName;
        private final int networkId;

        FadeDirection(String commandName, String displayName, int networkId) {
            this.commandName = commandName;
            this.displayName = displayName;
            this.networkId = networkId;
        }
    }

    /**
     * displayName and networkId are used by flash and fade. FLASH is reached only through the
     * flash branch, never through the direction parser.
     */
    private enum FadeType {
        FLASH("flash", "Flash", 0),
        FADE("fade", "Fade", 1),
        SMOOTH("smooth", "Smooth", 2);

        private final String commandName;
        private final String displayName;
        private final int networkId;

        FadeType(String commandName, String displayName, int networkId) {
            this.commandName = commandName;
            this.displayName = displayName;
            this.networkId = networkId;
        }
    }

    /**
     * Declaration order does not follow the ids (ROUGH is 0, SMOOTH is 1), so networkId, not the
     * ordinal, is what the effect network receives.
     */
    private enum ScreenShakeType {
        ROUGH(0, "Rough"),
        SMOOTH(1, "Smooth");

        private final int networkId;
        private final String displayName;

        ScreenShakeType(int networkId, String displayName) {
            this.networkId = networkId;
            this.displayName = displayName;
        }
    }
}
