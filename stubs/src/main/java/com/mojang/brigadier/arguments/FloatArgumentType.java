// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum) {
            reader.setCursor(start);
            // Only the limit goes into the error; Brigadier passes the value read too.
            throw BuiltInExceptions.FLOAT_TOO_LOW.createWithContext(reader, minimum);
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw BuiltInExceptions.FLOAT_TOO_HIGH.createWithContext(reader, maximum);
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints both bounds always; Brigadier omits default ones.
        return "float(" + minimum + ", " + maximum + ")";
    }
}
