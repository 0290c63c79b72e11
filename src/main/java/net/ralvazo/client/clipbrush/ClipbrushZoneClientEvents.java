/*
 * Client-side Forge handlers for clipbrush zones. On the start phase of each client tick, the
 * bypass is dropped when no hammer is held, boxes whose lighting changed are re-rendered, zone
 * forces are applied, and an open selection is re-aimed. Right-clicks either confirm that
 * selection or, when the player sneaks with a hammer, toggle boundary collisions. A sneaking
 * scroll changes the passage snap. The fog density and colour handlers share static state:
 * effectiveFog keeps a smoothstep-eased 0..1 fade factor for each fog key, and fogPulse adds a
 * random drift between the fog's fade limits.
 */
package net.ralvazo.client.clipbrush;

import java.util.Random;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.ClipbrushNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.items.WrenchItem;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class ClipbrushZoneClientEvents {
    private static final Random FOG_RANDOM = new Random();
    /**
     * Long.MIN_VALUE marks "no pulse running"; together with a zero start time it forces fogPulse
     * to start a fresh cycle.
     */
    private static long fogPulseKey = Long.MIN_VALUE;
    private static double fogPulseFrom = 1.0D;
    private static double fogPulseTo = 1.0D;
    private static long fogPulseStartNanos;
    /**
     * Durations start at 1 ns so an idle state never divides by zero.
     */
    private static long fogPulseDurationNanos = 1L;
    /**
     * Transition state belongs to one world; effectiveFog discards it when the viewed world
     * changes.
     */
    private static World fogTransitionWorld;
    private static ClipbrushZoneManager.FogSettings fogTransitionFog;
    private static double fogTransitionValue;
    private static double fogTransitionFrom;
    private static double fogTransitionTarget;
    /**
     * A start time of 0 means no fade is in progress, and advanceFogTransition then leaves the
     * value unchanged.
     */
    private static long fogTransitionStartNanos;
    private static long fogTransitionDurationNanos = 1L;

    private ClipbrushZoneClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        World level = mc.field_71441_e;
        // A hammer in either hand counts.
        boolean holdingHammer = player != null && (player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
                || player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get());

        // Putting the hammer away clears the bypass both locally and on the server, so the two
        // sides stay in agreement.
        if (player != null && !holdingHammer && ClipbrushZoneManager.isHammerCollisionBypassed(player)) {
            ClipbrushZoneManager.setHammerCollisionBypass(player, false);
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(false));
        }

        if (level != null && mc.field_71438_f != null) {
            // Each box is widened by one block on every side, with Y clamped to 0..255; e.g. X
            // 10.2..12.5 becomes blocks 9..14.
            for (AxisAlignedBB dirty : ClipbrushZoneManager.drainLightingDirty(level)) {
                int minX = (int) Math.floor(dirty.field_72340_a) - 1;
                int minY = Math.max(0, (int) Math.floor(dirty.field_72338_b) - 1);
                int minZ = (int) Math.floor(dirty.field_72339_c) - 1;
                int maxX = (int) Math.ceil(dirty.field_72336_d) + 1;
                int maxY = Math.min(255, (int) Math.ceil(dirty.field_72337_e) + 1);
                int maxZ = (int) Math.ceil(dirty.field_72334_f) + 1;
                mc.field_71438_f.func_147585_a(minX, minY, minZ, maxX, maxY, maxZ);
            }
        }

        if (player != null && level != null) {
            // Zone forces apply every tick, whether or not a selection is open.
            ClipbrushZoneManager.applyClientForces(player);
        }

        if (!ClipbrushZoneSelectionClient.isSelecting()) {
            return;
        }

        // Without a player, world or controller the selection cannot be traced, so it ends instead
        // of waiting.
        if (player == null || level == null || mc.field_71442_b == null) {
            ClipbrushZoneSelectionClient.stopSelecting();
            return;
        }

        boolean selectingPassage = ClipbrushZoneSelectionClient.isPassageSelecting();
        // Passage selection needs the hammer, while boundary selection accepts the hammer or a
        // wrench. Switching to any other item aborts the selection.
        boolean holdingSelectionTool = selectingPassage ? holdingHammer : (holdingHammer || net.bridazo.common.items.WrenchItem.holdingWrench(player));
        if (!holdingSelectionTool) {
            ClipbrushZoneSelectionClient.abort();
            return;
        }

        // Sneaking turns on midpoint mode for the quarter-anchor lookup.
        boolean midpointMode = player.func_225608_bj_();
        updateCandidate(mc, player, level, midpointMode);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouseScroll(InputEvent.MouseScrollEvent event) {
        // Only non-zero scrolls during passage selection are handled here.
        if (event == null || event.getScrollDelta() == 0.0D || !ClipbrushZoneSelectionClient.isPassageSelecting()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        if (player == null || !player.func_225608_bj_()) {
            return;
        }
        boolean holdingHammer = player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
                || player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get();
        if (!holdingHammer) {
            return;
        }

        // Scrolling down (negative delta) steps the snap forward by one, and scrolling up steps it
        // back.
        int direction = event.getScrollDelta() < 0.0D ? 1 : -1;
        net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient.PassageSnap before =
                ClipbrushZoneSelectionClient.passageSnap();
        net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient.PassageSnap after =
                ClipbrushZoneSelectionClient.changePassageSnap(direction);
        // The scroll is consumed even when the snap did not change, so it never reaches normal
        // scroll handling while the player sneaks with the hammer.
        event.setCanceled(true);
        // Snaps are compared by identity, and a message shows only when the value actually moved.
        if (after != before) {
            player.func_146105_b(new StringTextComponent("Entrance/Exit snap: " + after.label()), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event == null) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        // Clicks on a zone tile entity itself skip the toggle, so that block's own interaction
        // goes ahead.
        if (player != null && player.field_70170_p != null
                && !(player.field_70170_p.func_175625_s(event.getPos()) instanceof ClipbrushZoneTileEntity)) {
            Direction face = event.getFace();
            BlockPos pos = event.getPos();
            // Point just past the clicked face, measured from the block centre
            Vector3d blockSurface = Vector3d.func_237489_a_(pos)
                    .func_72441_c(face.func_82601_c() * 0.501D, face.func_96559_d() * 0.501D, face.func_82599_e() * 0.501D);
            // The toggle ray ends just past the clicked face, so only boundaries in front of the
            // clicked block can be hit.
            if (tryToggleHammerCollision(player, event.getHand(), blockSurface)) {
                event.setCancellationResult(ActionResultType.SUCCESS);
                event.setCanceled(true);
                return;
            }
        }

        if (!ClipbrushZoneSelectionClient.isSelecting()) {
            return;
        }

        // Selection clicks count only on the client world.
        if (player == null || !player.field_70170_p.field_72995_K || event.getHand() == null) {
            return;
        }

        boolean selectingPassage = ClipbrushZoneSelectionClient.isPassageSelecting();
        // The hand that was used decides which tool mode applies: the hammer for passages, the
        // wrench for boundaries.
        boolean hammerSelection = selectingPassage
                && player.func_184586_b(event.getHand()).func_77973_b() == ItemInit.HAMMER.get();
        boolean wrenchSelection = !selectingPassage && WrenchItem.usedWrench(player, event.getHand());
        if (!hammerSelection && !wrenchSelection) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        World level = mc.field_71441_e;
        // Only the local player's clicks drive the selection.
        if (level == null || mc.field_71442_b == null || mc.field_71439_g != player) {
            return;
        }

        boolean midpointMode = player.func_225608_bj_();
        // The candidate is traced again at click time, and the selection is confirmed only if that
        // trace is valid. The click is cancelled either way, so the item or block use does not go
        // through.
        boolean valid = updateCandidate(mc, player, level, midpointMode);
        if (valid) {
            net.bridazo.common.items.WrenchItem.playUseSound(player, level, player.func_213303_ch());
            ClipbrushZoneSelectionClient.confirmSelection();
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event == null) {
            return;
        }

        PlayerEntity player = event.getPlayer();
        // With a null end point, the toggle traces along the view direction using its own reach.
        if (tryToggleHammerCollision(player, event.getHand(), null)) {
            event.setCancellationResult(ActionResultType.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (!ClipbrushZoneSelectionClient.isSelecting()) {
            return;
        }

        if (player == null || !player.field_70170_p.field_72995_K || event.getHand() == null) {
            return;
        }

        boolean selectingPassage = ClipbrushZoneSelectionClient.isPassageSelecting();
        boolean hammerSelection = selectingPassage
                && player.func_184586_b(event.getHand()).func_77973_b() == ItemInit.HAMMER.get();
        boolean wrenchSelection = !selectingPassage && WrenchItem.usedWrench(player, event.getHand());
        if (!hammerSelection && !wrenchSelection) {
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        World level = mc.field_71441_e;
        if (level == null || mc.field_71442_b == null || mc.field_71439_g != player) {
            return;
        }

        boolean midpointMode = player.func_225608_bj_();
        boolean valid = updateCandidate(mc, player, level, midpointMode);
        if (valid) {
            net.bridazo.common.items.WrenchItem.playUseSound(player, level, player.func_213303_ch());
            ClipbrushZoneSelectionClient.confirmSelection();
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Runs at LOWEST priority, so it overrides density set by other handlers.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void smokeFogDensity(EntityViewRenderEvent.FogDensity event) {
        if (event == null || event.getInfo() == null || event.getInfo().func_216773_g() == null) {
            return;
        }

        World world = event.getInfo().func_216773_g().field_70170_p;
        EffectiveFog state = effectiveFog(world, event.getInfo().func_216785_c());
        if (state == null) {
            // With no fog, the pulse is cleared so the next zone starts a fresh cycle.
            resetFogPulse();
            return;
        }

        ClipbrushZoneManager.FogSettings fog = state.fog;
        double pulse = fogPulse(fog);
        double distance01 = ClipbrushZoneConfiguration.clampPercent(fog.distance) / 100.0D;
        double strength01 = ClipbrushZoneConfiguration.clampPercent(fog.strength) / 100.0D;
        double strengthScale = 0.18D + strength01 * 0.82D;
        // Example: distance 50 and strength 100 give 0.002 + 0.5 × 0.34 × 1.0 = 0.172. Strength 0
        // scales the distance term by 0.18 instead. The result is then multiplied by the pulse and
        // the fade factor, with a floor of 0.0005.
        double density = (0.002D + distance01 * 0.34D * strengthScale) * pulse * state.transition;
        event.setDensity(Math.max(0.0005F, (float) density));
        // Cancelling is what makes the new density take effect.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void smokeFogColor(EntityViewRenderEvent.FogColors event) {
        if (event == null || event.getInfo() == null || event.getInfo().func_216773_g() == null) {
            return;
        }

        World world = event.getInfo().func_216773_g().field_70170_p;
        EffectiveFog state = effectiveFog(world, event.getInfo().func_216785_c());
        if (state == null) {
            resetFogPulse();
            return;
        }

        ClipbrushZoneManager.FogSettings fog = state.fog;
        fogPulse(fog);
        // The colour is packed as 0xRRGGBB; e.g. 0x336699 gives R 0.2, G 0.4, B 0.6.
        float targetR = ((fog.color >> 16) & 0xFF) / 255.0F;
        float targetG = ((fog.color >> 8) & 0xFF) / 255.0F;
        float targetB = (fog.color & 0xFF) / 255.0F;
        float mix = (float) Math.max(0.0D, Math.min(1.0D, state.transition));
        // At full strength the fog colour is set exactly. Otherwise it is blended linearly from
        // the incoming colour, so mix 0.5 lands halfway.
        if (mix >= 0.9999F) {
            event.setRed(targetR);
            event.setGreen(targetG);
            event.setBlue(targetB);
        } else {
            event.setRed(event.getRed() + (targetR - event.getRed()) * mix);
            event.setGreen(event.getGreen() + (targetG - event.getGreen()) * mix);
            event.setBlue(event.getBlue() + (targetB - event.getBlue()) * mix);
        }
    }

    /**
     * Returns the fog at the given point with a 0..1 fade factor, or null when none applies. After
     * the point leaves a zone, the last fog is kept alive until it has faded out.
     */
    private static EffectiveFog effectiveFog(World world, Vector3d point) {
        ClipbrushZoneManager.FogSettings current = ClipbrushZoneManager.fogAt(world, point);
        long now = System.nanoTime();
        if (fogTransitionWorld != world) {
            resetFogTransition();
            fogTransitionWorld = world;
        }

        // The transition is advanced first, so the value used below is current for this frame.
        advanceFogTransition(now);

        if (current != null) {
            // A different zone key restarts the fade from 0 over fadeInTime, or jumps straight to
            // full when transitions are off for that fog.
            if (fogTransitionFog == null || fogTransitionFog.key != current.key) {
                fogTransitionFog = current;
                resetFogPulse();
                if (current.transition) {
                    fogTransitionValue = 0.0D;
                    beginFogTransition(1.0D, current.fadeInTime, now);
                } else {
                    setFogTransitionImmediate(1.0D);
                }
            } else {
                fogTransitionFog = current;
                if (!current.transition) {
                    setFogTransitionImmediate(1.0D);
                } else if (fogTransitionTarget < 0.9999D) {
                    beginFogTransition(1.0D, current.fadeInTime, now);
                }
            }
            advanceFogTransition(now);
            return new EffectiveFog(current, current.transition ? fogTransitionValue : 1.0D);
        }

        if (fogTransitionFog == null) {
            return null;
        }

        // A fog without transitions disappears at once.
        if (!fogTransitionFog.transition) {
            resetFogTransition();
            return null;
        }

        // Left the fog zone: fade the last fog out
        if (fogTransitionTarget > 0.0001D) {
            beginFogTransition(0.0D, fogTransitionFog.fadeOutTime, now);
        }

        advanceFogTransition(now);
        // Once the fog is fully faded, all state is cleared so the next zone starts clean.
        if (fogTransitionValue <= 0.0001D && fogTransitionTarget <= 0.0001D) {
            resetFogTransition();
            resetFogPulse();
            return null;
        }
        return new EffectiveFog(fogTransitionFog, fogTransitionValue);
    }

    /**
     * The start is taken from the value reached so far, so retargeting mid-fade continues
     * smoothly.
     */
    private static void beginFogTransition(double target, double seconds, long now) {
        advanceFogTransition(now);
        fogTransitionFrom = fogTransitionValue;
        fogTransitionTarget = Math.max(0.0D, Math.min(1.0D, target));
        fogTransitionStartNanos = now;
        fogTransitionDurationNanos = secondsToNanos(seconds);
    }

    private static void advanceFogTransition(long now) {
        // A start time of 0 means no transition is running
        if (fogTransitionStartNanos == 0L) {
            return;
        }
        // Example: a 2 s fade with 0.5 s elapsed gives t = 0.25. Smoothstep turns that into 0.0625
        // × 2.5 = 0.156, so a fade from 0 to 1 stands at 0.156.
        double t = (double) (now - fogTransitionStartNanos) / (double) Math.max(1L, fogTransitionDurationNanos);
        // When the fade finishes, the value snaps to the target and the transition goes idle.
        if (t >= 1.0D) {
            fogTransitionValue = fogTransitionTarget;
            fogTransitionFrom = fogTransitionTarget;
            fogTransitionStartNanos = 0L;
            return;
        }
        t = Math.max(0.0D, Math.min(1.0D, t));
        // Smoothstep easing
        double smooth = t * t * (3.0D - 2.0D * t);
        fogTransitionValue = fogTransitionFrom + (fogTransitionTarget - fogTransitionFrom) * smooth;
    }

    /**
     * Clamps to 0..1 and stops any running fade.
     */
    private static void setFogTransitionImmediate(double value) {
        double max = Math.max(0.0D, Math.min(1.0D, value));
        fogTransitionTarget = max;
        fogTransitionFrom = max;
        fogTransitionValue = max;
        fogTransitionStartNanos = 0L;
        fogTransitionDurationNanos = 1L;
    }

    private static void resetFogTransition() {
        fogTransitionFog = null;
        fogTransitionTarget = 0.0D;
        fogTransitionFrom = 0.0D;
        fogTransitionValue = 0.0D;
        fogTransitionStartNanos = 0L;
        fogTransitionDurationNanos = 1L;
        fogTransitionWorld = null;
    }

    /**
     * Pairs a fog's settings with the fade factor to apply this frame.
     */
    private static final class EffectiveFog {
        final ClipbrushZoneManager.FogSettings fog;
        final double transition;
        EffectiveFog(ClipbrushZoneManager.FogSettings fog, double transition) {
            this.fog = fog;
            this.transition = transition;
        }
    }

    /**
     * Returns a multiplier that drifts between fadeMin% and fadeMax%. Each segment heads to a
     * random target over a random time within the speed range (seconds). The multiplier is 1
     * whenever fading is off.
     */
    private static double fogPulse(ClipbrushZoneManager.FogSettings fog) {
        if (fog == null || !fog.fade) {
            resetFogPulse();
            return 1.0D;
        }
        // The limits are swapped when given in reverse and turned into fractions of 100.
        double min = ClipbrushZoneConfiguration.clampPercent(Math.min(fog.fadeMin, fog.fadeMax)) / 100.0D;
        double max = ClipbrushZoneConfiguration.clampPercent(Math.max(fog.fadeMin, fog.fadeMax)) / 100.0D;
        long now = System.nanoTime();

        // A new fog key, or a reset, starts the drift from the upper limit.
        if (fogPulseKey != fog.key || fogPulseStartNanos == 0L) {
            fogPulseKey = fog.key;
            fogPulseFrom = max;
            fogPulseTo = randomRange(min, max);
            fogPulseStartNanos = now;
            fogPulseDurationNanos = secondsToNanos(randomRange(Math.min(fog.speedMin, fog.speedMax), Math.max(fog.speedMin, fog.speedMax)));
        }

        double t = (double) (now - fogPulseStartNanos) / (double) Math.max(1L, fogPulseDurationNanos);
        // When a segment ends, the next one starts from the value just reached, so the pulse never
        // jumps.
        if (t >= 1.0D) {
            fogPulseFrom = fogPulseTo;
            fogPulseTo = randomRange(min, max);
            fogPulseStartNanos = now;
            fogPulseDurationNanos = secondsToNanos(randomRange(Math.min(fog.speedMin, fog.speedMax), Math.max(fog.speedMin, fog.speedMax)));
            t = 0.0D;
        }

        t = Math.max(0.0D, Math.min(1.0D, t));
        double smooth = t * t * (3.0D - 2.0D * t);
        return fogPulseFrom + (fogPulseTo - fogPulseFrom) * smooth;
    }

    /**
     * An empty or inverted range returns min.
     */
    private static double randomRange(double min, double max) {
        if (max <= min) {
            return min;
        }
        return min + FOG_RANDOM.nextDouble() * (max - min);
    }

    /**
     * Whatever clampFadeSpeed returns, the duration is at least 100 ms (100,000,000 ns).
     */
    private static long secondsToNanos(double seconds) {
        return Math.max(100_000_000L, (long) (ClipbrushZoneConfiguration.clampFadeSpeed(seconds) * 1_000_000_000.0D));
    }

    private static void resetFogPulse() {
        fogPulseKey = Long.MIN_VALUE;
        fogPulseStartNanos = 0L;
        fogPulseTo = 1.0D;
        fogPulseFrom = 1.0D;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideUnderwaterAirBar(RenderGameOverlayEvent.Pre event) {
        // Only the AIR overlay element is checked; it is hidden while the manager reports the
        // player breathable underwater.
        if (event == null || event.getType() != RenderGameOverlayEvent.ElementType.AIR) {
            return;
        }
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (ClipbrushZoneManager.isBreathableUnderwater(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns true when it handled the click. That requires the local player on the client,
     * sneaking, no selection open, and a hammer in the given hand. When it returns true, it has
     * flipped the bypass, told the server, shown the new state and played a sound.
     */
    private static boolean tryToggleHammerCollision(PlayerEntity player, Hand hand, Vector3d explicitEnd) {
        if (player == null || hand == null || !player.field_70170_p.field_72995_K || !player.func_225608_bj_()
                || ClipbrushZoneSelectionClient.isSelecting()
                || player.func_184586_b(hand).func_77973_b() != ItemInit.HAMMER.get()) {
            return false;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != player || mc.field_71441_e == null || mc.field_71442_b == null) {
            return false;
        }

        Vector3d from = player.func_174824_e(0.0F);
        Vector3d to = explicitEnd;
        if (to == null) {
            // The reach is at least 66 blocks, so distant boundaries can be toggled.
            double reach = Math.max(mc.field_71442_b.func_78757_d(), 66.0F);
            to = from.func_178787_e(player.func_70676_i(0.0F).func_186678_a(reach));
        }

        // Nothing changes unless the ray crosses an editable boundary.
        if (ClipbrushZoneManager.editableBoundaryHit(mc.field_71441_e, from, to) == null) {
            return false;
        }

        boolean bypass = !ClipbrushZoneManager.isHammerCollisionBypassed(player);
        ClipbrushZoneManager.setHammerCollisionBypass(player, bypass);
        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(bypass));
        player.func_146105_b(new StringTextComponent("Clipbrush collisions: " + (bypass ? "OFF" : "ON")), true);
        net.bridazo.common.items.WrenchItem.playUseSound(player, mc.field_71441_e, player.func_213303_ch());
        return true;
    }

    /**
     * Traces from the eye and updates the candidate. It returns whether a candidate was accepted;
     * boundary mode always returns true. If no zone is selected, the selection stops.
     */
    private static boolean updateCandidate(Minecraft mc, PlayerEntity player, World level, boolean midpointMode) {
        ClipbrushZoneTileEntity selected = ClipbrushZoneSelectionClient.selected();
        if (selected == null) {
            ClipbrushZoneSelectionClient.stopSelecting();
            return false;
        }

        // Passage tracing uses at least 66 blocks; boundary tracing uses the normal reach.
        float len = ClipbrushZoneSelectionClient.isPassageSelecting()
                ? Math.max(mc.field_71442_b.func_78757_d(), 66.0F)
                : mc.field_71442_b.func_78757_d();
        Vector3d from = player.func_174824_e(0.0F);
        Vector3d to = from.func_178787_e(player.func_70676_i(0.0F).func_186678_a(len));
        // The block hit, with fluids ignored, is used only in boundary mode.
        BlockRayTraceResult hit = level.func_217299_a(new RayTraceContext(from, to, RayTraceContext.BlockMode.OUTLINE, RayTraceContext.FluidMode.NONE, player));
        if (ClipbrushZoneSelectionClient.isPassageSelecting()) {
            net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager.PassageSelectionHit passageHit =
                    ClipbrushZoneManager.passageSelectionHit(selected, ClipbrushZoneSelectionClient.boundaryIndex(), from, to);
            if (passageHit != null) {
                return ClipbrushZoneSelectionClient.updatePassageCandidate(
                        passageHit.face, passageHit.qx, passageHit.qy, passageHit.qz);
            }
            return false;
        }
        // The anchor is relative to the selected tile's position.
        int[] q = QuarterBoundarySelectionUtil.getRelativeQuarterAnchor(level, hit, selected.func_174877_v(), midpointMode);
        ClipbrushZoneSelectionClient.updateSelectedQuarter(q[0], q[1], q[2]);
        return true;
    }
}
