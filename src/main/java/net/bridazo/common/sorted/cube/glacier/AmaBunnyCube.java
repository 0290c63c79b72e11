/*
 * Defines a carrot-seeking cube entity whose server tick hurts one named player on contact, eats
 * nearby carrot items, and hops toward a chosen target. It converts motion to and from the cube's
 * own frame through GravityModCompat and GravityAwareCubeMotion. Feeding by hand and eating from
 * the ground both use playEatFeedback, and golden carrots also call duplicateBunnyCube to spawn a
 * copy. The hopCooldown and specialTargetDamageCooldown counters carry state from one tick to the
 * next. On the client, while a player carries the cube, the ride tick flips its yaw and reports
 * position and facing to the server in a packet.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.Comparator;
import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.CTestElementHoldingPacket;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.init.PacketInit;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.util.ModUtil;

public class AmaBunnyCube extends Cube {

    /**
     * Compared case-insensitively against the game profile name, both in the contact-damage check
     * and in the special-target search.
     */
    private static final String SPECIAL_TARGET_PLAYER = "sampleplayer";
    /**
     * Applied to each side of the bounding box, so searches cover a box reaching 16 blocks past
     * each face rather than a sphere.
     */
    private static final double CARROT_ITEM_SEARCH_RANGE = 16.0D;
    /**
     * This is a squared distance, so eating happens within about 1.16 blocks, since the square
     * root of 1.35 is roughly 1.162.
     */
    private static final double CARROT_EAT_DISTANCE_SQR = 1.35D;

    /**
     * Ticks left before the next hop. It counts down only on server ticks that have a target and a
     * clear top, and the other branches reset it to 10, to 8, or to 14 through 38.
     */
    private int hopCooldown = 20;
    /**
     * Ticks until the special target can be hurt again. It is set to 20 only after a hurt call
     * succeeds.
     */
    private int specialTargetDamageCooldown = 0;

    public AmaBunnyCube(EntityType<? extends LivingEntity> type, World level) {
        super((EntityType) type, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        // All behaviour below runs only on the logical server, and it stops while the cube is
        // fizzling or riding another entity, such as when it is carried.
        if (field_70170_p.field_72995_K || isFizzling() || func_184218_aH())
            return;

        // This runs before the carrot logic, so contact damage still applies on ticks where the
        // cube eats, waits or is blocked.
        damageSpecialTargetIfTouching();

        ItemEntity carrotItem = getNearestGroundCarrotItem();
        // Eating uses up the whole tick: no hop follows, and the 8-tick cooldown makes the cube
        // pause briefly after the meal.
        if (carrotItem != null && func_70068_e(carrotItem) <= CARROT_EAT_DISTANCE_SQR) {
            eatGroundCarrot(carrotItem);
            hopCooldown = 8;
            return;
        }

        // Target priority: special player, then ground carrot, then a player holding a carrot
        LivingEntity specialTarget = getNearestSpecialTargetPlayer();
        Entity target = specialTarget != null ? specialTarget : carrotItem;
        if (target == null)
            target = getNearestCarrotPlayer();

        // Resetting to 10 means a target found later is chased only after 10 more ticks of
        // countdown.
        if (target == null) {
            hopCooldown = 10;
            return;
        }

        // With the top blocked, motion is damped and flagged for syncing instead of hopping, and
        // the countdown is held at 8.
        if (isTopBlocked()) {
            func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            this.field_70160_al = true;
            hopCooldown = 8;
            return;
        }

        if (hopCooldown > 0) {
            hopCooldown--;
            return;
        }

        // The offset runs from center to center and is converted into the cube's local frame, so x
        // and z are horizontal relative to its own down direction.
        Vector3d toTargetWorld = target.func_174813_aQ().func_189972_c().func_178788_d(func_174813_aQ().func_189972_c());
        Vector3d toTarget = GravityModCompat.worldToLocal(this, toTargetWorld);
        // The floor of 0.001 prevents division by zero when the target is straight above or below.
        double horizontalDistance = Math.max(
                0.001D,
                Math.sqrt(toTarget.field_72450_a * toTarget.field_72450_a + toTarget.field_72449_c * toTarget.field_72449_c)
        );

        // Normalizing fixes the horizontal speed at 0.42. For example, an offset of x 3 and z 4
        // has length 5, which gives x 0.252 and z 0.336.
        double x = (toTarget.field_72450_a / horizontalDistance) * 0.42D;
        double z = (toTarget.field_72449_c / horizontalDistance) * 0.42D;
        // The vertical push ranges from 0.42 up to just under 0.60.
        double y = 0.42D + field_70146_Z.nextDouble() * 0.18D;

        faceHopDirection(x, z);
        func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(x, y, z)));
        this.field_70160_al = true;
        // nextInt(25) returns 0 to 24, so the next hop waits 14 to 38 ticks.
        hopCooldown = 14 + field_70146_Z.nextInt(25);
    }

    @Override
    public void func_70098_U() {
        // Facing is adjusted after the base ride tick, so it works on the yaw that the base step
        // leaves.
        super.func_70098_U();
        updateActualHeldFacing();
    }

    // While held by a player on the client, turn the cube around and sync the yaw to the server
    private void updateActualHeldFacing() {
        if (!field_70170_p.field_72995_K || !(func_184187_bx() instanceof PlayerEntity))
            return;

        // Adds a half turn and wraps the result into the -180 to 180 range; for example, a yaw of
        // 90 becomes 270, which wraps to -90.
        float actualLegacyYaw = MathHelper.func_76142_g(field_70177_z + 180.0F);
        field_70177_z = actualLegacyYaw;
        // The previous, body and head yaws all get the same value, so the renderer's lerp from the
        // previous yaw does not show a spin.
        field_70126_B = actualLegacyYaw;
        field_70761_aq = actualLegacyYaw;
        field_70760_ar = actualLegacyYaw;
        field_70759_as = actualLegacyYaw;
        field_70758_at = actualLegacyYaw;

        // The packet carries the entity id, the previous and current positions, and the new yaw in
        // two slots.
        PacketInit.INSTANCE.sendToServer(new CTestElementHoldingPacket(
                func_145782_y(),
                new Vec3(ModUtil.getOldPos(this)),
                new Vec3(func_213303_ch()),
                actualLegacyYaw,
                actualLegacyYaw
        ));
    }

    @Override
    public ActionResultType func_184199_a(PlayerEntity player, Vector3d hitPos, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        // Golden carrots are checked first. Feeding one plays the eat effect and spawns a copy,
        // both on the server only.
        if (isGoldenCarrot(stack)) {
            if (!field_70170_p.field_72995_K) {
                playEatFeedback();
                duplicateBunnyCube();
                // Creative players keep the item.
                if (!player.func_184812_l_())
                    stack.func_190918_g(1);
            }
            // sidedSuccess returns SUCCESS on the client and CONSUME on the server, so both sides
            // treat the interaction as handled.
            return ActionResultType.func_233537_a_(field_70170_p.field_72995_K);
        }

        if (isCarrot(stack)) {
            if (!field_70170_p.field_72995_K) {
                playEatFeedback();
                if (!player.func_184812_l_())
                    stack.func_190918_g(1);
            }
            return ActionResultType.func_233537_a_(field_70170_p.field_72995_K);
        }

        // Any other item, including an empty hand, falls through to PASS.
        return ActionResultType.PASS;
    }

    private void eatGroundCarrot(ItemEntity carrotItem) {
        // Called only from the server tick with the nearest carrot item. An item that is no longer
        // alive, or whose stack is empty, is left untouched.
        if (carrotItem == null || !carrotItem.func_70089_S())
            return;

        ItemStack stack = carrotItem.func_92059_d();
        if (stack.func_190926_b())
            return;

        if (isGoldenCarrot(stack)) {
            playEatFeedback();
            duplicateBunnyCube();
            // Only one item is eaten per call, even from a larger stack.
            stack.func_190918_g(1);
        } else if (isCarrot(stack)) {
            playEatFeedback();
            stack.func_190918_g(1);
        } else {
            return;
        }

        // If the stack is now empty, the item entity is removed. Otherwise the shrunk stack is set
        // back on the entity so it holds the new count.
        if (stack.func_190926_b())
            carrotItem.func_70106_y();
        else
            carrotItem.func_92058_a(stack);
    }

    private void playEatFeedback() {
        // With a null player argument, everyone nearby hears the sound. Pitch ranges from 1.15 up
        // to just under 1.35.
        field_70170_p.func_184148_a(
                null,
                func_226277_ct_(), func_226278_cu_(), func_226281_cx_(),
                SoundEvents.field_187537_bA,
                SoundCategory.NEUTRAL,
                0.75F,
                1.15F + field_70146_Z.nextFloat() * 0.2F
        );

        // Particles are sent only when the world is a ServerWorld: six of them, spread by 0.28
        // around a point 0.85 above the cube's position.
        if (field_70170_p instanceof ServerWorld) {
            ((ServerWorld) field_70170_p).func_195598_a(
                    ParticleTypes.field_197633_z,
                    func_226277_ct_(), func_226278_cu_() + 0.85D, func_226281_cx_(),
                    6,
                    0.28D, 0.28D, 0.28D,
                    0.02D
            );
        }
    }

    private void duplicateBunnyCube() {
        net.minecraft.entity.EntityType<?> type = EntityInit.AMA_BUNNY_CUBE.get();
        // create can return null, and in that case nothing is spawned.
        Entity entity = type.func_200721_a(field_70170_p);
        if (entity == null)
            return;

        AmaBunnyCube duplicate = (AmaBunnyCube) entity;
        // The copy takes this cube's gravity direction before it is placed.
        GravityModCompat.copyDirection(this, duplicate, true);

        // Each horizontal offset lies between -0.3 and 0.3 in this cube's local frame and is then
        // turned into a world offset.
        Vector3d localOffset = new Vector3d(
                (field_70146_Z.nextDouble() - 0.5D) * 0.6D,
                0.0D,
                (field_70146_Z.nextDouble() - 0.5D) * 0.6D
        );
        Vector3d worldOffset = GravityModCompat.localToWorld(this, localOffset);
        Vector3d spawnPos = func_213303_ch().func_178787_e(worldOffset);
        // The copy starts with this cube's yaw and pitch.
        duplicate.func_70012_b(spawnPos.field_72450_a, spawnPos.field_72448_b, spawnPos.field_72449_c, field_70177_z, field_70125_A);

        // A small upward pop of 0.28 with up to 0.09 of sideways jitter, also converted to world
        // space.
        Vector3d localMotion = new Vector3d(
                (field_70146_Z.nextDouble() - 0.5D) * 0.18D,
                0.28D,
                (field_70146_Z.nextDouble() - 0.5D) * 0.18D
        );
        duplicate.func_213317_d(GravityModCompat.localToWorld(this, localMotion));
        duplicate.field_70160_al = true;

        // The copy is added to the world last, after its position and motion are set.
        field_70170_p.func_217376_c(duplicate);
    }

    private void damageSpecialTargetIfTouching() {
        // The counter is decremented before it is checked. After a hit sets it to 20, the next hit
        // can come exactly 20 ticks later.
        if (specialTargetDamageCooldown > 0)
            specialTargetDamageCooldown--;

        if (specialTargetDamageCooldown > 0)
            return;

        // The box is grown by 0.1 so that touching, and not only overlapping, counts as contact.
        AxisAlignedBB damageBox = func_174813_aQ().func_186662_g(0.1D);
        List<PlayerEntity> players = field_70170_p.func_175647_a(
                PlayerEntity.class,
                damageBox,
                player -> player != null
                        && !player.func_175149_v()
                        && SPECIAL_TARGET_PLAYER.equalsIgnoreCase(player.func_146103_bH().getName())
        );

        if (players.isEmpty())
            return;

        // Only the first matching player is hurt per call.
        PlayerEntity target = players.get(0);
        // The cooldown starts only when hurt returns true, so a rejected hit leaves the check
        // active on the next tick.
        if (target.func_70097_a(DamageSource.func_76358_a(this), 1.0F))
            specialTargetDamageCooldown = 20;
    }

    private boolean isTopBlocked() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    private PlayerEntity getNearestSpecialTargetPlayer() {
        // Searches 24 blocks past each face, wider than the carrot searches, and returns the
        // closest match by squared distance, or null.
        List<PlayerEntity> players = field_70170_p.func_175647_a(
                PlayerEntity.class,
                func_174813_aQ().func_186662_g(24.0D),
                player -> player != null
                        && !player.func_175149_v()
                        && SPECIAL_TARGET_PLAYER.equalsIgnoreCase(player.func_146103_bH().getName())
        );

        return players.stream()
                .min(Comparator.comparingDouble(player -> func_70068_e(player)))
                .orElse(null);
    }

    private PlayerEntity getNearestCarrotPlayer() {
        // Finds players within the carrot range who hold carrot food in either hand, and returns
        // the closest or null.
        List<PlayerEntity> players = field_70170_p.func_175647_a(
                PlayerEntity.class,
                func_174813_aQ().func_186662_g(CARROT_ITEM_SEARCH_RANGE),
                player -> player != null && !player.func_175149_v() && isHoldingCarrot(player)
        );

        return players.stream()
                .min(Comparator.comparingDouble(player -> func_70068_e(player)))
                .orElse(null);
    }

    /**
     * Golden carrots count too. The closest living item entity is returned, or null if there is
     * none.
     */
    private ItemEntity getNearestGroundCarrotItem() {
        List<ItemEntity> carrots = field_70170_p.func_175647_a(
                ItemEntity.class,
                func_174813_aQ().func_186662_g(CARROT_ITEM_SEARCH_RANGE),
                item -> item != null
                        && item.func_70089_S()
                        && isCarrotFood(item.func_92059_d())
        );

        return carrots.stream()
                .min(Comparator.comparingDouble(item -> func_70068_e(item)))
                .orElse(null);
    }

    private boolean isHoldingCarrot(PlayerEntity player) {
        return isCarrotFood(player.func_184614_ca()) || isCarrotFood(player.func_184592_cb());
    }

    private static boolean isCarrotFood(ItemStack stack) {
        return isCarrot(stack) || isGoldenCarrot(stack);
    }

    private static boolean isCarrot(ItemStack stack) {
        // Null and empty stacks are rejected before the item comparison.
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151172_bF;
    }

    private static boolean isGoldenCarrot(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151150_bK;
    }

    private void faceHopDirection(double x, double z) {
        // A near-zero direction is skipped because its angle has no meaning and would snap the
        // facing arbitrarily.
        if (Math.abs(x) < 0.0001D && Math.abs(z) < 0.0001D)
            return;

        // Takes atan2(z, x) in degrees and subtracts 90, so moving along +z gives yaw 0 and moving
        // along +x gives -90.
        float legacyYaw = (float) (MathHelper.func_181159_b(z, x) * (180.0D / Math.PI)) - 90.0F;
        field_70177_z = legacyYaw;
        field_70126_B = legacyYaw;
        field_70761_aq = legacyYaw;
        field_70760_ar = legacyYaw;
        field_70759_as = legacyYaw;
        field_70758_at = legacyYaw;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Picking the entity gives a new stack of the AMA_BUNNY_CUBE item.
        return new ItemStack((IItemProvider) ItemInit.AMA_BUNNY_CUBE.get());
    }
}
