/*
 * Keeps Cube entities out of boats through static handlers registered on the Forge event bus under
 * the glacier mod id. Any attempt by a Cube to mount a BoatEntity is cancelled. On each living
 * update, a Cube whose func_184187_bx is a BoatEntity has func_184210_p called, acting on a
 * pairing already in place.
 */
package net.ralvazo.common.sorted.cube;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.BoatEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.Cube;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CubeBoatMountEventHandler {
    private CubeBoatMountEventHandler() {
    }

    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        // Dismount events pass untouched, and only mounting is blocked.
        if (!event.isMounting()) {
            return;
        }

        Entity mounting = event.getEntityMounting();
        Entity vehicle = event.getEntityBeingMounted();
        if (mounting instanceof Cube && vehicle instanceof BoatEntity) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        Entity entity = event.getEntityLiving();
        if (entity instanceof Cube && entity.func_184187_bx() instanceof BoatEntity) {
            entity.func_184210_p();
        }
    }
}
