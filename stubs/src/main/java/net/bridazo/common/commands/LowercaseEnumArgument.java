// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.commands;

import java.util.Locale;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.util.text.StringTextComponent;

/** Command argument naming an enum constant in lower case. */
public class LowercaseEnumArgument<T extends Enum<T>> implements ArgumentType<T> {
    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            value -> new StringTextComponent("Unknown value '" + value + "'"));
    private final Class<T> enumClass;

    private LowercaseEnumArgument(Class<T> enumClass) {
        this.enumClass = enumClass;
    }

    public static <R extends Enum<R>> LowercaseEnumArgument<R> enumArgument(Class<R> enumClass) {
        return new LowercaseEnumArgument<>(enumClass);
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().toLowerCase(Locale.ROOT).equals(name)) return constant;
        }
        throw INVALID.create(name);
    }
}
