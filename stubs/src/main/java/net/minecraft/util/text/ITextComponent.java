// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.text;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface ITextComponent extends com.mojang.brigadier.Message {
    Style func_150256_b();

    /** Text of this component alone, without siblings. */
    String func_150261_e();

    List<ITextComponent> func_150253_a();

    /** Text of this component followed by all its siblings. */
    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(func_150261_e());
        for (ITextComponent s : func_150253_a()) sb.append(s.getString());
        return sb.toString();
    }

    class Serializer {
        public static String func_150696_a(ITextComponent c) {
            return toJson(c).toString();
        }

        private static JsonElement toJson(ITextComponent c) {
            JsonObject o = new JsonObject();
            if (c instanceof TranslationTextComponent) {
                TranslationTextComponent t = (TranslationTextComponent) c;
                o.addProperty("translate", t.func_150268_i());
                if (t.func_150271_j().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.func_150271_j()) {
                        if (a instanceof ITextComponent) with.add(toJson((ITextComponent) a));
                        else with.add(new com.google.gson.JsonPrimitive(String.valueOf(a)));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.func_150261_e());
            }
            // Only the style colour is written; bold, italic and the other flags are left out,
            // unlike Minecraft's serializer.
            Style s = c.func_150256_b();
            if (s != null && s.func_240711_a_() != null) o.addProperty("color", s.func_240711_a_().toString());
            if (!c.func_150253_a().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (ITextComponent sib : c.func_150253_a()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
