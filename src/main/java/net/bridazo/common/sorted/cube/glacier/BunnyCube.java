/*
 * Makes a cube entity act like a pet that hops toward people or carrots and eats carrots. Each
 * server tick picks a target in priority order: a ground carrot within reach is eaten at once;
 * otherwise it takes the nearest player with a fixed profile name, then the nearest carrot item,
 * then the nearest player holding carrot food. Hop vectors are built in the cube's own gravity
 * frame through the gravity compat helpers and turned back into world motion. A golden carrot, fed
 * by hand or eaten from the ground, spawns a copy nearby. A plain carrot only plays the feedback.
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
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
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

public class BunnyCube extends Cube {
    /**
     * Profile name matched exactly with equals, so case counts. That player outranks every carrot
     * and is searched within 24 blocks, wider than the carrot range.
     */
    private static final String SPECIAL_TARGET_PLAYER = "ExamplePlayer";
    /**
     * The bounding box grows by 16 on every side for carrot items and carrot-holding players, so
     * the search area is a box, not a sphere.
     */
    private static final double CARROT_ITEM_SEARCH_RANGE = 16.0;
    /**
     * Compared against squared distance, so the real reach is about 1.16 blocks (the square root
     * of 1.35).
     */
    private static final double CARROT_EAT_DISTANCE_SQR = 1.35;
    /**
     * Ticks left before the next hop. It starts at 20, so a new cube waits a second before its
     * first hop, and several early exits in the tick reset it.
     */
    private int hopCooldown = 20;

    public BunnyCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Only the logical server drives this behaviour, and a fizzling cube or one riding another
        // entity does nothing here.
        if (field_70170_p.field_72995_K || isFizzling() || func_184218_aH()) {
            return;
        }

        // The nearest ground carrot is looked up once and used twice: for eating when close enough
        // and as the second-choice hop target.
        ItemEntity carrotItem = getNearestGroundCarrotItem();
        if (carrotItem != null && func_70068_e(carrotItem) <= CARROT_EAT_DISTANCE_SQR) {
            eatGroundCarrot(carrotItem);
            // Eating sets the wait to 8 ticks, so the cube pauses briefly after the meal.
            hopCooldown = 8;
            return;
        }

        // If nothing is found, the cooldown is pinned at 10, so a target that appears later still
        // waits about 10 ticks.
        Entity target = getNearestSpecialTargetPlayer();
        if (target == null) {
            target = carrotItem;
        }
        if (target == null) {
            target = getNearestCarrotPlayer();
        }
        if (target == null) {
            hopCooldown = 10;
            return;
        }

        // A blocked top damps motion instead of hopping and sets the impulse flag so the changed
        // motion is sent. The cooldown of 8 makes it retry soon.
        if (isTopBlocked()) {
            func_213317_d(GravityAwareCubeMotion.dampForBlockedTop(this));
            field_70160_al = true;
            hopCooldown = 8;
            return;
        }

        // The countdown only runs once a target exists and the top is clear.
        if (hopCooldown > 0) {
            --hopCooldown;
            return;
        }

        // Aims centre to centre of the bounding boxes, then converts to the local gravity frame so
        // that x and z form the horizontal plane under any gravity; y is ignored for aiming.
        Vector3d toTargetWorld = target.func_174813_aQ().func_189972_c().func_178788_d(func_174813_aQ().func_189972_c());
        Vector3d toTarget = GravityModCompat.worldToLocal(this, toTargetWorld);
        // The 0.001 floor avoids dividing by zero when the target is straight above or below. For
        // example, a local offset of (3, _, 4) gives distance 5, x 0.252 and z 0.336.
        double distance = Math.max(0.001, Math.sqrt(toTarget.field_72450_a * toTarget.field_72450_a + toTarget.field_72449_c * toTarget.field_72449_c));
        double x = (toTarget.field_72450_a / distance) * 0.42;
        double z = (toTarget.field_72449_c / distance) * 0.42;
        // Vertical impulse is random in [0.42, 0.60).
        double y = 0.42 + field_70146_Z.nextDouble() * 0.18;
        faceHopDirection(x, z);

        // The impulse is added in local space and the helper's world-space result replaces the
        // motion.
        func_213317_d(GravityAwareCubeMotion.addLocalImpulse(this, new Vector3d(x, y, z)));
        field_70160_al = true;
        // The next hop waits 14 to 38 ticks, since nextInt(25) yields 0 to 24.
        hopCooldown = 14 + field_70146_Z.nextInt(25);
    }

    @Override
    public void func_70098_U() {
        super.func_70098_U();
        this.updateActualHeldFacing();
    }

    /**
     * Runs only on the client while a player is the vehicle. It wraps yaw plus 180 into [-180,
     * 180) and writes it into the current and previous body and head yaw so rendering does not
     * interpolate a spin. It then sends the entity id, the old and current position, and that yaw
     * to the server.
     */
    private void updateActualHeldFacing() {
        if (!field_70170_p.field_72995_K || !(this.func_184187_bx() instanceof PlayerEntity)) {
            return;
        }

        float targetYaw = MathHelper.func_76142_g(this.field_70177_z + 180.0F);
        this.field_70177_z = targetYaw;
        this.field_70126_B = targetYaw;
        this.field_70761_aq = targetYaw;
        this.field_70760_ar = targetYaw;
        this.field_70759_as = targetYaw;
        this.field_70758_at = targetYaw;

        PacketInit.INSTANCE.sendToServer(new CTestElementHoldingPacket(
                this.func_145782_y(),
                new Vec3(ModUtil.getOldPos(this)),
                new Vec3(this.func_213303_ch()),
                targetYaw,
                targetYaw
        ));
    }

    /**
     * Carrot food is consumed only on the server, and creative players keep the item. sidedSuccess
     * returns SUCCESS on the client and CONSUME on the server, and any other item passes to other
     * handlers.
     */
    @Override
    public ActionResultType func_184199_a(PlayerEntity player, Vector3d pos, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (isGoldenCarrot(stack)) {
            if (!field_70170_p.field_72995_K) {
                playEatFeedback();
                duplicateBunnyCube();
                if (!player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            }
            return ActionResultType.func_233537_a_(field_70170_p.field_72995_K);
        }
        if (isCarrot(stack)) {
            if (!field_70170_p.field_72995_K) {
                playEatFeedback();
                if (!player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            }
            return ActionResultType.func_233537_a_(field_70170_p.field_72995_K);
        }
        return ActionResultType.PASS;
    }

    /**
     * Eats one item from a ground stack: a golden carrot also duplicates the cube, a plain carrot
     * only gives feedback, and any other item is left alone. After shrinking, an empty stack
     * removes the item entity; otherwise the stack is written back into it.
     */
    private void eatGroundCarrot(ItemEntity carrotItem) {
        // Guards against an item entity that was already removed.
        if (carrotItem == null || !carrotItem.func_70089_S()) {
            return;
        }

        ItemStack stack = carrotItem.func_92059_d();
        if (stack.func_190926_b()) {
            return;
        }

        if (isGoldenCarrot(stack)) {
            playEatFeedback();
            duplicateBunnyCube();
            stack.func_190918_g(1);
        } else if (isCarrot(stack)) {
            playEatFeedback();
            stack.func_190918_g(1);
        } else {
            return;
        }

        if (stack.func_190926_b()) {
            carrotItem.func_70106_y();
        } else {
            carrotItem.func_92058_a(stack);
        }
    }

    /**
     * The null player makes the sound audible to everyone, with pitch random in [1.15, 1.35). Six
     * particles spread 0.28 around a point 0.85 above the cube's base, and only in a ServerWorld.
     */
    private void playEatFeedback() {
        field_70170_p.func_184148_a(null, func_226277_ct_(), func_226278_cu_(), func_226281_cx_(), SoundEvents.field_187537_bA, SoundCategory.NEUTRAL, 0.75F, 1.15F + field_70146_Z.nextFloat() * 0.2F);
        if (field_70170_p instanceof ServerWorld) {
            ((ServerWorld)field_70170_p).func_195598_a(ParticleTypes.field_197633_z, func_226277_ct_(), func_226278_cu_() + 0.85, func_226281_cx_(), 6, 0.28, 0.28, 0.28, 0.02);
        }
    }

    /**
     * Returns early if the registered type yields no entity. The copy gets this cube's gravity
     * direction, yaw and pitch, and a spot within ±0.3 in local x and z. It is tossed upward by
     * 0.28 in local y, drifting up to ±0.09 sideways, before it is added to the world.
     */
    private void duplicateBunnyCube() {
        BunnyCube duplicate = EntityInit.BUNNY_CUBE.get().func_200721_a(field_70170_p);
        if (duplicate == null) {
            return;
        }

        GravityModCompat.copyDirection(this, duplicate, true);
        Vector3d localOffset = new Vector3d((field_70146_Z.nextDouble() - 0.5) * 0.6, 0.0, (field_70146_Z.nextDouble() - 0.5) * 0.6);
        Vector3d worldOffset = GravityModCompat.localToWorld(this, localOffset);
        Vector3d spawnPosition = func_213303_ch().func_178787_e(worldOffset);
        duplicate.func_70012_b(spawnPosition.field_72450_a, spawnPosition.field_72448_b, spawnPosition.field_72449_c, field_70177_z, field_70125_A);
        Vector3d localMotion = new Vector3d((field_70146_Z.nextDouble() - 0.5) * 0.18, 0.28, (field_70146_Z.nextDouble() - 0.5) * 0.18);
        duplicate.func_213317_d(GravityModCompat.localToWorld(this, localMotion));
        duplicate.field_70160_al = true;
        field_70170_p.func_217376_c(duplicate);
    }

    private boolean isTopBlocked() {
        return GravityAwareCubeMotion.isTopBlocked(this);
    }

    /**
     * The search box is the bounding box grown by 24 and skips spectators. The player with the
     * smallest squared distance wins, or null if none is found.
     */
    private PlayerEntity getNearestSpecialTargetPlayer() {
        List<PlayerEntity> players = field_70170_p.func_175647_a(PlayerEntity.class, func_174813_aQ().func_186662_g(24.0), player ->
                player != null && !player.func_175149_v() && SPECIAL_TARGET_PLAYER.equals(player.func_146103_bH().getName())
        );
        return players.stream().min(Comparator.comparingDouble(this::func_70068_e)).orElse(null);
    }

    private PlayerEntity getNearestCarrotPlayer() {
        List<PlayerEntity> players = field_70170_p.func_175647_a(PlayerEntity.class, func_174813_aQ().func_186662_g(CARROT_ITEM_SEARCH_RANGE), player ->
                player != null && !player.func_175149_v() && isHoldingCarrot(player)
        );
        return players.stream().min(Comparator.comparingDouble(this::func_70068_e)).orElse(null);
    }

    /**
     * Only living item entities whose stack is a carrot or golden carrot count.
     */
    private ItemEntity getNearestGroundCarrotItem() {
        List<ItemEntity> carrots = field_70170_p.func_175647_a(ItemEntity.class, func_174813_aQ().func_186662_g(CARROT_ITEM_SEARCH_RANGE), item ->
                item != null && item.func_70089_S() && isCarrotFood(item.func_92059_d())
        );
        return carrots.stream().min(Comparator.comparingDouble(this::func_70068_e)).orElse(null);
    }

    /**
     * Either hand counts, main or off.
     */
    private boolean isHoldingCarrot(PlayerEntity player) {
        return isCarrotFood(player.func_184614_ca()) || isCarrotFood(player.func_184592_cb());
    }

    private static boolean isCarrotFood(ItemStack stack) {
        return isCarrot(stack) || isGoldenCarrot(stack);
    }

    /**
     * Null and empty stacks are rejected before the item comparison.
     */
    private static boolean isCarrot(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151172_bF;
    }

    private static boolean isGoldenCarrot(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151150_bK;
    }

    /**
     * Near-zero vectors are skipped so yaw keeps its last value. Otherwise atan2(z, x) is turned
     * into degrees minus 90; for example, x 0 and z 0.42 gives 90 - 90 = 0. Previous values are
     * set too, so the turn snaps.
     */
    private void faceHopDirection(double x, double z) {
        if (Math.abs(x) < 0.0001 && Math.abs(z) < 0.0001) {
            return;
        }
        float targetYaw = (float)(MathHelper.func_181159_b(z, x) * 57.29577951308232) - 90.0F;
        this.field_70177_z = targetYaw;
        this.field_70126_B = targetYaw;
        this.field_70761_aq = targetYaw;
        this.field_70760_ar = targetYaw;
        this.field_70759_as = targetYaw;
        this.field_70758_at = targetYaw;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.BUNNY_CUBE.get());
    }
}
