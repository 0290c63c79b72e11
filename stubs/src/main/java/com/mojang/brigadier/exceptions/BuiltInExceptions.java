// Stand-in for Brigadier (not served): only what glacier uses.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** The errors the reader, the argument types and the dispatcher raise themselves. */
public final class BuiltInExceptions {
    public static final SimpleCommandExceptionType EXPECTED_NUMBER = simple("Expected a number");
    public static final DynamicCommandExceptionType INVALID_NUMBER = dynamic("Invalid number '%s'");
    /**
     * This takes only the limit. Brigadier's float-too-small error takes both the value found and
     * the limit, and names both in its message.
     */
    public static final DynamicCommandExceptionType FLOAT_TOO_LOW = dynamic("Float must not be less than %s");
    public static final DynamicCommandExceptionType FLOAT_TOO_HIGH = dynamic("Float must not be more than %s");
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument");
    public static final SimpleCommandExceptionType INCOMPLETE_COMMAND = simple("Incomplete command");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(final String format) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage(String.format(format, value)));
    }
}
