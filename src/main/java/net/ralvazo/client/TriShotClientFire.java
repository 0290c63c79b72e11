package net.ralvazo.client;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portalgun.CPortalGunInteractionPacket;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.portalgun.PortalGunInteraction;
import net.bridazo.core.init.PacketInit;

// Client-side fire routine for the tri-shot gun's tertiary emitter.
//
// Traces the shot locally and sends a SHOOT_PORTAL interaction tagged with the tertiary data value
// 1196700465 to the server.
public final class TriShotClientFire {

	private TriShotClientFire() {
	}

	// Fires the tertiary shot. Returns false if no player exists or the tri-shot gun is not held;
	// otherwise returns true, whether or not a shot was actually sent.
	public static boolean fireTertiary() {
		Minecraft mc = Minecraft.func_71410_x();
		ClientPlayerEntity player = mc.field_71439_g;

		// Returning false means middle-click was not handled. Every later early exit returns true,
		// so the click still counts as consumed.
		if (player == null)
			return false;

		ItemStack portalgun = player.func_184614_ca();
		if (!(portalgun.func_77973_b() instanceof TriShotPortalGun))
			return false;
		// Nothing is fired while the player is in contact with a TestElementEntity.
		if (player.func_205708_a(TestElementEntity.class))
			return true;

		portalgun.func_196082_o();
		// Gate the shot on the hammer configuration for slot 4.
		if (!PortalGunHammerConfiguration.isShotAllowed(portalgun, 4))
			return true;

		float partialTicks = mc.func_184121_ak();
		Vector3d start = player.func_174824_e(partialTicks);
		Vector3d rotation = player.func_70676_i(partialTicks);
		// The shot reaches out 200 blocks along the look vector from the eyes.
		Vector3d finish = start.func_178787_e(rotation.func_186678_a(200.0D));
		RayTraceContext context = new RayTraceContext(start, finish,
				RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, player);
		// Mark the trace as a tertiary portal shot for the clipbrush collision.
		ClipbrushZoneManager.beginTertiaryPortalShot();
		BlockRayTraceResult rayTrace;
		try {
			rayTrace = PortalGun.customClip(player.field_70170_p, context);
		} finally {
			ClipbrushZoneManager.endPortalShot();
		}

		// The tertiary shot goes out as a PRIMARY end. Only the data value 1196700465 tells the
		// server apart from a normal primary shot.
		PacketInit.INSTANCE.sendToServer(new CPortalGunInteractionPacket.Builder(PortalGunInteraction.SHOOT_PORTAL)
				.end(PortalEnd.PRIMARY).data(1196700465).blockHit(rayTrace).build());
		return true;
	}
}
