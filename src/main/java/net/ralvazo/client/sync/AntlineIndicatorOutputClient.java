/*
 * Passes server-sent antline indicator output data to the client-side configuration, but only
 * while a client world is loaded.
 */
package net.ralvazo.client.sync;

import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class AntlineIndicatorOutputClient {
    private AntlineIndicatorOutputClient() {
    }

    public static void apply(CompoundNBT data) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // With no world loaded the data is dropped, not queued.
        if (minecraft.field_71441_e != null) {
            AntlineIndicatorOutputConfiguration.applyClientSync(minecraft.field_71441_e, data);
        }
    }
}
