// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;

/** Players by selector (@a, @p, @r, @s) or by name. */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static final SimpleCommandExceptionType field_197098_e = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType field_197103_a = new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));

    public static EntityArgument func_197094_d() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayerEntity> func_197090_e(CommandContext<CommandSource> context, String name) throws CommandSyntaxException {
        List<ServerPlayerEntity> players = context.getArgument(name, Selector.class).select(context.getSource());
        if (players.isEmpty()) throw field_197098_e.create();
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char c = reader.canRead() ? reader.read() : ' ';
            // Selector arguments in brackets are not read here, unlike Minecraft.
            if ("aprs".indexOf(c) < 0) {
                reader.setCursor(start);
                throw field_197103_a.createWithContext(reader);
            }
            return new Selector(c, null);
        }
        return new Selector(' ', reader.readUnquotedString());
    }

    public static final class Selector {
        private final char kind;
        private final String name;

        Selector(char kind, String name) {
            this.kind = kind;
            this.name = name;
        }

        public List<ServerPlayerEntity> select(CommandSource source) {
            // Only the source's world is searched, while Minecraft searches the server's whole
            // player list for names and @a.
            List<ServerPlayerEntity> all = source.func_197023_e().func_217369_A();
            List<ServerPlayerEntity> out = new ArrayList<>();
            switch (kind) {
                case 'a':
                    out.addAll(all);
                    break;
                case 's': {
                    Entity e = source.func_197022_f();
                    if (e instanceof ServerPlayerEntity) out.add((ServerPlayerEntity) e);
                    break;
                }
                case 'p':
                // @p and @r give the source itself when it is a player, and otherwise the first
                // listed player, while Minecraft picks the nearest player or a random one.
                case 'r': {
                    Entity e = source.func_197022_f();
                    if (e instanceof ServerPlayerEntity) out.add((ServerPlayerEntity) e);
                    else if (!all.isEmpty()) out.add(all.get(0));
                    break;
                }
                default:
                    for (ServerPlayerEntity p : all) {
                        if (p.func_146103_bH() != null && name.equalsIgnoreCase(p.func_146103_bH().getName())) out.add(p);
                    }
            }
            return out;
        }
    }
}
