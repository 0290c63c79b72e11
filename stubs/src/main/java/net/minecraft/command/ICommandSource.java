// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command;

import java.util.UUID;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
    /** Prints to standard output: the console of the stand-in server. */
    ICommandSource field_213139_a_ = new ICommandSource() {
        @Override
        public void func_145747_a(ITextComponent message, UUID sender) {
            System.out.println(message.getString());
        }
    };

    void func_145747_a(ITextComponent message, UUID sender);

    default boolean func_195039_a() {
        return true;
    }

    default boolean func_195040_b() {
        return true;
    }

    default boolean func_195041_r_() {
        return true;
    }
}
