/*
 * On each client tick start, while both a trigger selection and a quarter selection are active,
 * casts a ray from the player's eye along the look vector out to the interaction reach. It
 * converts the hit into quarter-unit offsets from the selected trigger tile and hands them to
 * TriggerQuarterSelectionClient.update, so the stored values stay relative to that tile's
 * position.
 */
package net.ralvazo.client.clipbrush;

import net.ralvazo.common.sorted.trigger.TriggerQuarterSelectionClient;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.trigger.TriggerSelectionClient;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;

/**
 * Feeds raycast updates into shared trigger selection output from the main trigger TE.
 */
@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class TriggerQuarterSelectionClientEvents {
    private TriggerQuarterSelectionClientEvents() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the START phase runs, so the update happens once per tick.
        if (event.phase != TickEvent.Phase.START || !TriggerSelectionClient.isSelecting() || !TriggerQuarterSelectionClient.active()) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        World level = mc.field_71441_e;
        TriggerTileEntity tile = TriggerQuarterSelectionClient.selected();
        // The interaction manager is required because it supplies the reach distance used below.
        if (player == null || level == null || mc.field_71442_b == null || tile == null) {
            return;
        }

        float reach = mc.field_71442_b.func_78757_d();
        Vector3d eye = player.func_174824_e(0.0F);
        Vector3d end = eye.func_178787_e(player.func_70676_i(0.0F).func_186678_a(reach));
        // The trace uses block outline shapes and ignores fluids.
        BlockRayTraceResult hit = level.func_217299_a(new RayTraceContext(
                eye,
                end,
                RayTraceContext.BlockMode.OUTLINE,
                RayTraceContext.FluidMode.NONE,
                null
        ));

        // The player flag passed as quarterMode chooses between snapped quarter placement and
        // whole-block placement.
        int[] values = QuarterBoundarySelectionUtil.getRelativeQuarterAnchor(
                level,
                hit,
                tile.func_174877_v(),
                player.func_225608_bj_()
        );
        TriggerQuarterSelectionClient.update(values[0], values[1], values[2]);
    }
}
