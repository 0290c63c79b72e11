// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;

public class Items {
    /**
     * Only the name tag has its own class here, unlike Minecraft, where air, carrot, ender eye,
     * sponges, bell and chain do too.
     */
    public static final Item field_190931_a = item("air", new Item(new Item.Properties()));
    public static final Item field_151057_cb = item("name_tag", new NameTagItem(new Item.Properties()));
    public static final Item field_151061_bv = item("ender_eye", new Item(new Item.Properties()));
    public static final Item field_151114_aO = item("glowstone_dust", new Item(new Item.Properties()));
    public static final Item field_151150_bK = item("golden_carrot", new Item(new Item.Properties()));
    public static final Item field_151172_bF = item("carrot", new Item(new Item.Properties()));
    public static final Item field_221646_ak = item("sponge", new Item(new Item.Properties()));
    public static final Item field_221648_al = item("wet_sponge", new Item(new Item.Properties()));
    public static final Item field_222069_lA = item("bell", new Item(new Item.Properties()));
    public static final Item field_234729_dO_ = item("chain", new Item(new Item.Properties()));

    private static Item item(String name, Item item) {
        // Vanilla's items are in the item registry, where glacier looks them up by id.
        net.minecraftforge.registries.ForgeRegistries.ITEMS.register(item.setRegistryName(new ResourceLocation("minecraft", name)));
        return item;
    }
}
