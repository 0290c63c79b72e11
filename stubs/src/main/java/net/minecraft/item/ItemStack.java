// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private int count;
    private final Item item;
    private CompoundNBT tag;

    public ItemStack(IItemProvider item) {
        this(item, 1);
    }

    public ItemStack(IItemProvider item, int count) {
        this.item = item == null ? null : item.func_199767_j();
        this.count = count;
    }

    public boolean func_190926_b() {
        return this == field_190927_a || item == null || item == Items.field_190931_a || count <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int count) {
        this.count = count;
    }

    public void func_190917_f(int n) {
        func_190920_e(count + n);
    }

    public void func_190918_g(int n) {
        func_190917_f(-n);
    }

    public ItemStack func_77979_a(int amount) {
        int n = Math.min(amount, count);
        ItemStack s = func_77946_l();
        s.func_190920_e(n);
        func_190918_g(n);
        return s;
    }

    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.func_74737_b();
        return s;
    }

    public boolean func_77942_o() {
        return !func_190926_b() && tag != null && !tag.isEmpty();
    }

    @Nullable
    public CompoundNBT func_77978_p() {
        return tag;
    }

    public void func_77982_d(@Nullable CompoundNBT nbt) {
        this.tag = nbt;
    }

    public CompoundNBT func_196082_o() {
        if (tag == null) tag = new CompoundNBT();
        return tag;
    }

    public CompoundNBT func_190925_c(String key) {
        CompoundNBT root = func_196082_o();
        if (!root.func_150297_b(key, 10)) root.func_218657_a(key, new CompoundNBT());
        return root.func_74775_l(key);
    }

    @Nullable
    public CompoundNBT func_179543_a(String key) {
        return tag != null && tag.func_150297_b(key, 10) ? tag.func_74775_l(key) : null;
    }

    public void func_196083_e(String key) {
        if (tag != null && tag.func_74764_b(key)) {
            tag.func_82580_o(key);
            if (tag.isEmpty()) tag = null;
        }
    }

    public boolean func_82837_s() {
        CompoundNBT display = func_179543_a("display");
        return display != null && display.func_150297_b("Name", 8);
    }

    public ITextComponent func_200301_q() {
        CompoundNBT display = func_179543_a("display");
        if (display != null && display.func_150297_b("Name", 8)) {
            ITextComponent c = fromJson(display.func_74779_i("Name"));
            if (c != null) return c;
            display.func_82580_o("Name");
        }
        return func_77973_b().func_200295_i(this);
    }

    public ItemStack func_200302_a(@Nullable ITextComponent name) {
        CompoundNBT display = func_190925_c("display");
        if (name != null) display.func_74778_a("Name", ITextComponent.Serializer.func_150696_a(name));
        else display.func_82580_o("Name");
        return this;
    }

    public void func_135074_t() {
        CompoundNBT display = func_179543_a("display");
        if (display != null) {
            display.func_82580_o("Name");
            if (display.isEmpty()) func_196083_e("display");
        }
        if (tag != null && tag.isEmpty()) tag = null;
    }

    /**
     * Reads only a plain string, or an object's translate, text and extra keys. Styles and
     * translation arguments are dropped, and a top-level array gives null, so the stored name is
     * then removed. Minecraft's text deserializer reads all of these.
     */
    @Nullable
    private static ITextComponent fromJson(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e.isJsonPrimitive()) return new StringTextComponent(e.getAsString());
            if (!e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            TextComponent base = o.has("translate") ? new TranslationTextComponent(o.get("translate").getAsString())
                    : new StringTextComponent(o.has("text") ? o.get("text").getAsString() : "");
            if (o.has("extra")) {
                for (JsonElement x : o.getAsJsonArray("extra")) {
                    ITextComponent sib = fromJson(x.toString());
                    if (sib != null) base.func_230529_a_(sib);
                }
            }
            return base;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * Two different empty stacks count as equal here, because each reports air. Minecraft returns
     * false when either stack is empty, unless both arguments are the same stack.
     */
    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        return a.func_77973_b() == b.func_77973_b();
    }

    @Override
    public String toString() {
        return func_190916_E() + " " + func_77973_b();
    }
}
