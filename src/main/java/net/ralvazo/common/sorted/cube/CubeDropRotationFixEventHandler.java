/*
 * When a Cube stops riding a PlayerEntity and bridaZoCubeDropFixesEnabled is on, one yaw value is
 * copied into all six rotation fields of the cube and field_70160_al is set. Redirection and copy
 * cubes are then asked to sync their laser rotation to the visual. Mount events are ignored, so
 * only the dismount runs this.
 */
package net.ralvazo.common.sorted.cube;

import net.ralvazo.GlacierConfig;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CubeDropRotationFixEventHandler {
    private CubeDropRotationFixEventHandler() {
    }

    @SubscribeEvent
    public static void onEntityMount(EntityMountEvent event) {
        if (!GlacierConfig.bridaZoCubeDropFixesEnabled()) {
            return;
        }

        if (event.isMounting()) {
            return;
        }

        Entity mounting = event.getEntityMounting();
        Entity vehicle = event.getEntityBeingMounted();
        if (mounting instanceof Cube && vehicle instanceof PlayerEntity) {
            syncDroppedCubeRotation((Cube) mounting);
        }
    }

    private static void syncDroppedCubeRotation(Cube cube) {
        // field_70761_aq is preferred, with a fallback to field_70177_z when it is NaN or
        // infinite; with field_70761_aq NaN and field_70177_z 90, all six fields become 90.
        float yaw = Float.isFinite(cube.field_70761_aq) ? cube.field_70761_aq : cube.field_70177_z;
        cube.field_70177_z = yaw;
        cube.field_70126_B = yaw;
        cube.field_70761_aq = yaw;
        cube.field_70760_ar = yaw;
        cube.field_70759_as = yaw;
        cube.field_70758_at = yaw;
        cube.field_70160_al = true;

        // RedirectionCube is tested first, so a cube that matched both types would get only the
        // RedirectionCube call.
        if (cube instanceof RedirectionCube) {
            ((RedirectionCube) cube).syncDroppedLaserRotationToVisual();
        } else if (cube instanceof CopyCubeBase) {
            ((CopyCubeBase) cube).syncDroppedLaserRotationToVisual();
        }
    }
}
