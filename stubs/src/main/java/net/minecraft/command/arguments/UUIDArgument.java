// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command.arguments;

import java.util.UUID;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class UUIDArgument implements ArgumentType<UUID> {
    public static final SimpleCommandExceptionType field_239190_a_ = new SimpleCommandExceptionType(new LiteralMessage("Invalid UUID"));

    public static UUIDArgument func_239194_a_() {
        return new UUIDArgument();
    }

    public static UUID func_239195_a_(CommandContext<?> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) reader.skip();
        String s = reader.getString().substring(start, reader.getCursor());
        try {
            // The 36-character check exists only in this stub. Minecraft lets UUID.fromString
            // decide, and that method also accepts shorter forms such as 1-2-3-4-5.
            if (s.length() != 36) throw new IllegalArgumentException(s);
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw field_239190_a_.createWithContext(reader);
        }
    }
}
