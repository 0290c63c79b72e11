// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntitySize;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class PlayerEntity extends LivingEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory();
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();
    public Container field_71069_bz = new Container();
    private final GameProfile gameProfile;
    /** The player entity type (not in the entity registry, as players are never spawned from it). */
    private static final EntityType<PlayerEntity> PLAYER = new EntityType<>(null, EntityClassification.MISC, EntitySize.func_220314_b(0.6F, 1.8F), "player");

    public PlayerEntity(World world, BlockPos pos, float yaw, GameProfile profile) {
        super(PLAYER, world);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) {
            this.func_184221_a(profile.getId());
        }
        if (pos != null) {
            this.func_70080_a(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D, yaw, 0.0F);
        }
    }

    /** Forge's player tick: PlayerTickEvent START before the tick and END after it. */
    @Override
    public void func_70071_h_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.func_70071_h_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Player movement is driven by its client, so the server applies no physics of its own. */
    @Override
    public void func_70636_d() {
    }

    public GameProfile func_146103_bH() {
        return this.gameProfile;
    }

    public boolean func_184812_l_() {
        return this.field_71075_bZ.field_75098_d;
    }

    public boolean func_175144_cb() {
        return false;
    }

    @Override
    public ItemStack func_184582_a(EquipmentSlotType slot) {
        if (slot == EquipmentSlotType.MAINHAND) {
            return this.field_71071_by.func_70448_g();
        }
        if (slot == EquipmentSlotType.OFFHAND) {
            return this.field_71071_by.field_184439_c.get(0);
        }
        // Armor slots go to LivingEntity here, while Minecraft's player reads them from the
        // inventory's armor list, which this getter never consults.
        return super.func_184582_a(slot);
    }

    @Override
    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) {
        if (slot == EquipmentSlotType.MAINHAND) {
            this.field_71071_by.field_70462_a.set(this.field_71071_by.field_70461_c, stack);
        } else if (slot == EquipmentSlotType.OFFHAND) {
            this.field_71071_by.field_184439_c.set(0, stack);
        } else {
            // Armor is likewise stored by LivingEntity, not in the inventory's armor list as
            // Minecraft does.
            super.func_184201_a(slot, stack);
        }
    }

    public ItemEntity func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack == null || stack.func_190926_b()) {
            return null;
        }
        // traceItem is ignored, and the drop gets no pickup delay or throw motion, both of which
        // Minecraft sets.
        ItemEntity item = new ItemEntity(this.field_70170_p, this.func_226277_ct_(), this.func_226280_cw_() - 0.3D, this.func_226281_cx_(), stack);
        if (this.field_70170_p != null && !this.field_70170_p.field_72995_K) {
            this.field_70170_p.func_217376_c(item);
        }
        return item;
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
    }

    @Override
    public ITextComponent func_145748_c_() {
        if (this.func_145818_k_() || this.gameProfile == null) {
            return super.func_145748_c_();
        }
        return new net.minecraft.util.text.StringTextComponent(this.gameProfile.getName());
    }
}
