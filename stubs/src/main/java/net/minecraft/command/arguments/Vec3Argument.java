// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.vector.Vector3d;

/** Three coordinates, each absolute or relative to the source ("~", "~1.5"). */
public class Vec3Argument implements ArgumentType<Vec3Argument.Location> {
    public static final SimpleCommandExceptionType field_197305_a = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    public static final SimpleCommandExceptionType field_200149_b = new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));

    public static Vec3Argument func_197301_a() {
        return new Vec3Argument();
    }

    public static Vector3d func_197300_a(CommandContext<CommandSource> context, String name) {
        return context.getArgument(name, Location.class).resolve(context.getSource().func_197036_d());
    }

    @Override
    public Location parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw field_197305_a.createWithContext(reader);
                }
                reader.skip();
            }
            if (!reader.canRead()) throw field_200149_b.createWithContext(reader);
            // Local coordinates that start with ^ are not handled here, unlike Minecraft, where
            // they are offsets along the source's facing. Here a ^ reaches readDouble and fails as
            // not a number.
            if (reader.peek() == '~') {
                rel[i] = true;
                reader.skip();
                v[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0D;
            } else {
                boolean integer = true;
                int p = reader.getCursor();
                v[i] = reader.readDouble();
                String text = reader.getString().substring(p, reader.getCursor());
                if (text.contains(".")) integer = false;
                if (integer && i != 1) v[i] += 0.5D;
            }
        }
        return new Location(v, rel);
    }

    public static final class Location {
        private final double[] values;
        private final boolean[] relative;

        Location(double[] values, boolean[] relative) {
            this.values = values;
            this.relative = relative;
        }

        public Vector3d resolve(Vector3d origin) {
            return new Vector3d(relative[0] ? origin.field_72450_a + values[0] : values[0],
                    relative[1] ? origin.field_72448_b + values[1] : values[1],
                    relative[2] ? origin.field_72449_c + values[2] : values[2]);
        }
    }
}
