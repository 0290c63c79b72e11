// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command;

import java.util.UUID;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSource {
    void func_145747_a(ITextComponent message, UUID sender);

    default boolean func_195039_a() {
        return true;
    }
}
