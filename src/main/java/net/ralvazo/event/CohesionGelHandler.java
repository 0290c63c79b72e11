/*
 * Applies cohesion gel behaviour to players and cubes by scanning the block cells around an
 * entity's box for gel blocks whose per-direction face property is set. A face counts when its
 * plane lies within FACE_THICKNESS + CONTACT_TOLERANCE of the box. For players, onPlayerTick
 * cancels flinging and damps motion in the gravity-relative frame, and onLivingJump halves jumps
 * taken off a gel face on the gravity side. tickCube applies the same damping to cubes and runs a
 * roof attach timer whose stuck flag, deadline, saved gravity flag and anchor live in persistent
 * NBT, so attachRoof, the hold branch and releaseRoof share that state across calls.
 */
package net.ralvazo.event;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.BlockInit;
import net.ralvazo.util.CohesionGelConfig;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.ZeroGravityInertiaState;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.state.BooleanProperty;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.faithplate.Flingable;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.core.init.SoundInit;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CohesionGelHandler {
    /**
     * FACE_THICKNESS + CONTACT_TOLERANCE (0.145) is both the margin added around the box when
     * searching and the largest face-plane distance that still counts as contact.
     */
    private static final double FACE_THICKNESS = 0.055;
    private static final double CONTACT_TOLERANCE = 0.09;
    private static final double HONEY_SPEED_FACTOR = 0.40;
    private static final double HONEY_JUMP_FACTOR = 0.50;
    /**
     * Cap on local downward speed while sliding down a gel wall; slower descents pass through
     * unchanged.
     */
    private static final double MAX_SLIDE_SPEED = 0.05;
    /**
     * Keys in the entity's persistent data; ROOF_RELEASED_NBT blocks a fresh roof attach until
     * roof contact ends.
     */
    private static final String ROOF_STUCK_NBT = "GlacierStickyGelRoofStuck";
    private static final String ROOF_UNTIL_NBT = "GlacierStickyGelRoofUntil";
    private static final String ROOF_ORIGINAL_NO_GRAVITY_NBT = "GlacierStickyGelOriginalNoGravity";
    private static final String ROOF_RELEASED_NBT = "GlacierStickyGelRoofReleased";
    private static final String ROOF_X_NBT = "GlacierStickyGelRoofX";
    private static final String ROOF_Y_NBT = "GlacierStickyGelRoofY";
    private static final String ROOF_Z_NBT = "GlacierStickyGelRoofZ";

    private CohesionGelHandler() {
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntityLiving() instanceof PlayerEntity)) {
            return;
        }

        PlayerEntity player = (PlayerEntity) event.getEntityLiving();
        if (player.field_70170_p == null || !player.func_70089_S()) {
            return;
        }

        AxisAlignedBB bounds = player.func_174813_aQ();
        // The gravity direction is the wanted face, so only the gel face on the gravity side (the
        // floor under the player) reduces the jump.
        Direction gravity = GravityModCompat.getDirection(player);
        if (!isTouchingFace(player, bounds, gravity)) {
            return;
        }

        Vector3d localMotion = GravityModCompat.worldToLocal(player, player.func_213322_ci());
        // Only upward local motion is scaled, e.g. a local Y of 0.42 becomes 0.21; X and Z are
        // kept.
        if (localMotion.field_72448_b > 0.0D) {
            Vector3d adjusted = new Vector3d(localMotion.field_72450_a, localMotion.field_72448_b * HONEY_JUMP_FACTOR, localMotion.field_72449_c);
            player.func_213317_d(GravityModCompat.localToWorld(player, adjusted));
            player.field_70160_al = true;
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        PlayerEntity player = event.player;
        if (player == null || player.field_70170_p == null || !player.func_70089_S()) {
            return;
        }

        // Touching cohesion gel cancels any active fling.
        AxisAlignedBB bounds = player.func_174813_aQ();
        // The contact lookup and fling cancel run in every phase, so a fling stops as soon as gel
        // is touched.
        Contact contact = findContact(player, bounds);
        if (contact != null && player instanceof Flingable && ((Flingable) player).isFlinging()) {
            ((Flingable) player).setFlinging(false);
        }

        // Motion is rewritten only once per tick, in the END phase, and only while some gel face
        // is in contact.
        if (event.phase != TickEvent.Phase.END || contact == null) {
            return;
        }

        Vector3d before = player.func_213322_ci();
        boolean sliding = isWallSlide(player, contact, before);
        // Example while sliding: local (0.2, -0.3, 0.1) becomes (0.08, -0.05, 0.04); when not
        // sliding the Y of -0.3 is kept.
        Vector3d after = stickyMotion(player, before, HONEY_SPEED_FACTOR, sliding);
        player.func_213317_d(after);
        player.field_70160_al = true;

        if (sliding) {
            player.field_70143_R = 0.0F;
        }

        // The slide sound plays only when field_72995_K is false, and only on ticks where
        // field_70173_aa is a multiple of 10, so it does not repeat every tick.
        if (!player.field_70170_p.field_72995_K && sliding && player.field_70173_aa % 10 == 0) {
            playHoneySlide(player, 0.32F);
        }
    }

    /**
     * Expects repeated calls for one cube. When field_72995_K is set, only the surface motion
     * runs, without sound or roof timing; otherwise the roof state machine below decides between
     * holding, attaching and releasing.
     */
    public static void tickCube(Cube cube) {
        if (cube == null || cube.field_70170_p == null || !cube.func_70089_S()) {
            return;
        }
        // Excluded cubes drop any roof attachment, but only when field_72995_K is false, because
        // that side owns the NBT state.
        if (IcePickConfig.ignoresGels(cube) || cube.isFizzling() || cube.func_184218_aH()) {
            if (!cube.field_70170_p.field_72995_K) {
                releaseRoof(cube, false);
            }
            return;
        }

        // Prefers the model's physical bounds and falls back to the entity box when the resolver
        // has none.
        AxisAlignedBB body = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (body == null) {
            body = cube.func_174813_aQ();
        }
        Contact contact = findContact(cube, body);
        if (cube.field_70170_p.field_72995_K) {
            if (contact != null) {
                applyCubeSurfaceMotion(cube, contact, false);
            }
            return;
        }

        CompoundNBT nbt = cube.getPersistentData();
        Direction gravity = GravityModCompat.getDirection(cube);
        // A roof is the face opposite gravity, e.g. the UP face of a gel cell when gravity points
        // DOWN.
        boolean roofContact = contact != null && contact.face == gravity.func_176734_d();

        // Leaving roof contact clears ROOF_RELEASED_NBT, so the next roof touch may attach again.
        if (!roofContact) {
            releaseRoof(cube, false);
            nbt.func_82580_o(ROOF_RELEASED_NBT);
        } else if (nbt.func_74767_n(ROOF_STUCK_NBT)) {
            long now = cube.field_70170_p.func_82737_E();
            long until = nbt.func_74763_f(ROOF_UNTIL_NBT);
            // A permanent attach stores Long.MAX_VALUE as the deadline, so this comparison never
            // lets it expire.
            if (now < until) {
                // Hold the cube at its stored roof position until the timer runs out.
                cube.func_189654_d(true);
                cube.func_70107_b(nbt.func_74769_h(ROOF_X_NBT), nbt.func_74769_h(ROOF_Y_NBT), nbt.func_74769_h(ROOF_Z_NBT));
                cube.func_213317_d(Vector3d.field_186680_a);
                ZeroGravityInertiaState.clear(cube);
                cube.field_70143_R = 0.0F;
                cube.field_70160_al = true;
                return;
            }
            // On expiry the cube is released with ROOF_RELEASED_NBT set, so it falls away instead
            // of re-attaching while still touching the roof, then gets normal surface motion.
            releaseRoof(cube, true);
        } else if (!nbt.func_74767_n(ROOF_RELEASED_NBT)) {
            if (attachRoof(cube)) {
                return;
            }
            // If no positive duration could be chosen, the released flag stops attachRoof from
            // being retried on every call during the same contact.
            nbt.func_74757_a(ROOF_RELEASED_NBT, true);
        }

        if (contact != null) {
            applyCubeSurfaceMotion(cube, contact, true);
        }
    }

    /**
     * Shared by both sides of tickCube; playSound is false on the side where field_72995_K is set.
     */
    private static void applyCubeSurfaceMotion(Cube cube, Contact contact, boolean playSound) {
        Vector3d before = cube.func_213322_ci();
        boolean sliding = isWallSlide(cube, contact, before);
        cube.func_213317_d(stickyMotion(cube, before, HONEY_SPEED_FACTOR, sliding));
        // In zero gravity the damped motion is committed to the inertia state so the two stay in
        // step.
        if (IcePickConfig.isZeroGravity(cube)) ZeroGravityInertiaState.commit(cube, cube.func_213322_ci());
        cube.field_70160_al = true;
        if (sliding) {
            cube.field_70143_R = 0.0F;
        }
        if (playSound && sliding && cube.field_70173_aa % 10 == 0) {
            playHoneySlide(cube, 0.35F);
        }
    }

    /**
     * Works in the entity's gravity-relative frame, so the same drag and clamp apply whatever way
     * gravity points. Only local X and Z are multiplied by horizontalDrag, and local Y changes
     * only through the clamp.
     */
    private static Vector3d stickyMotion(Entity entity, Vector3d worldMotion, double horizontalDrag, boolean sliding) {
        Vector3d local = GravityModCompat.worldToLocal(entity, worldMotion);
        double localX = local.field_72450_a * horizontalDrag;
        double localZ = local.field_72449_c * horizontalDrag;
        double localY = local.field_72448_b;
        if (sliding && localY < -MAX_SLIDE_SPEED) {
            localY = -MAX_SLIDE_SPEED;
        }
        return GravityModCompat.localToWorld(entity, new Vector3d(localX, localY, localZ));
    }

    private static boolean isWallSlide(Entity entity, Contact contact, Vector3d worldMotion) {
        if (entity == null || contact == null || worldMotion == null) {
            return false;
        }
        Direction gravity = GravityModCompat.getDirection(entity);
        // Example: with DOWN gravity, UP and DOWN gel faces never count as walls; NORTH, SOUTH,
        // EAST and WEST can.
        if (contact.face.func_176740_k() == gravity.func_176740_k()) {
            // Only faces across the gravity axis count as walls.
            return false;
        }
        // The func_233570_aj_ and field_70124_G test applies only under normal down gravity.
        if (!GravityModCompat.isNonDownGravity(entity) && (entity.func_233570_aj_() || entity.field_70124_G)) {
            return false;
        }
        // Sliding needs local Y motion below -0.01, i.e. moving along gravity.
        return GravityModCompat.worldToLocal(entity, worldMotion).field_72448_b < -0.01;
    }

    /**
     * Returns false without touching NBT when no positive duration results, which the caller uses
     * to set the released flag. A reversed min and max is swapped. Example: min 2 and max 5 give
     * span 4 and seconds 2 to 5. Min and max both 3 give span 1 and exactly 3 seconds. Min -2 and
     * max 1 can draw 0 or less, which is rejected.
     */
    private static boolean attachRoof(Cube cube) {
        CompoundNBT nbt = cube.getPersistentData();
        int min = CohesionGelConfig.getMinSeconds(cube);
        int max = CohesionGelConfig.getMaxSeconds(cube);
        if (min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }
        boolean permanent = CohesionGelConfig.isPermanent(cube);
        int seconds;
        if (permanent) {
            seconds = -1;
        } else {
            if (max <= 0) {
                return false;
            }
            int span = max - min + 1;
            seconds = min + (span <= 1 ? 0 : cube.func_70681_au().nextInt(span));
            if (seconds <= 0) {
                return false;
            }
        }

        long now = cube.field_70170_p.func_82737_E();
        // The deadline is now + seconds * 20 in func_82737_E units, e.g. 3 seconds at now 1000
        // gives 1060.
        long until = permanent ? Long.MAX_VALUE : now + seconds * 20L;
        nbt.func_74757_a(ROOF_STUCK_NBT, true);
        nbt.func_74772_a(ROOF_UNTIL_NBT, until);
        // The prior func_189652_ae value is saved before func_189654_d(true) overwrites it, so
        // releaseRoof can restore it.
        nbt.func_74757_a(ROOF_ORIGINAL_NO_GRAVITY_NBT, cube.func_189652_ae());
        nbt.func_74780_a(ROOF_X_NBT, cube.func_226277_ct_());
        nbt.func_74780_a(ROOF_Y_NBT, cube.func_226278_cu_());
        nbt.func_74780_a(ROOF_Z_NBT, cube.func_226281_cx_());
        cube.func_189654_d(true);
        cube.func_213317_d(Vector3d.field_186680_a);
        ZeroGravityInertiaState.clear(cube);
        cube.field_70143_R = 0.0F;
        cube.field_70160_al = true;
        playGelStep(cube, 0.45F);
        return true;
    }

    /**
     * Does nothing unless ROOF_STUCK_NBT is set, so it is safe to call on every exclusion path.
     * The restored flag is true if either the zero-gravity config or the saved value says so, and
     * every roof key except the released flag is removed.
     */
    private static void releaseRoof(Cube cube, boolean keepReleasedUntilContactEnds) {
        if (cube == null) {
            return;
        }
        CompoundNBT nbt = cube.getPersistentData();
        if (!nbt.func_74767_n(ROOF_STUCK_NBT)) {
            return;
        }
        boolean original = nbt.func_74767_n(ROOF_ORIGINAL_NO_GRAVITY_NBT);
        cube.func_189654_d(IcePickConfig.isZeroGravity(cube) || original);
        nbt.func_82580_o(ROOF_STUCK_NBT);
        nbt.func_82580_o(ROOF_UNTIL_NBT);
        nbt.func_82580_o(ROOF_ORIGINAL_NO_GRAVITY_NBT);
        nbt.func_82580_o(ROOF_X_NBT);
        nbt.func_82580_o(ROOF_Y_NBT);
        nbt.func_82580_o(ROOF_Z_NBT);
        if (keepReleasedUntilContactEnds) {
            nbt.func_74757_a(ROOF_RELEASED_NBT, true);
        }
        cube.field_70143_R = 0.0F;
        cube.field_70160_al = true;
    }

    /**
     * Tests one face direction only and returns at the first qualifying gel cell, unlike
     * findContact, which ranks all faces.
     */
    private static boolean isTouchingFace(Entity entity, AxisAlignedBB body, Direction wantedFace) {
        if (entity == null || entity.field_70170_p == null || body == null || wantedFace == null) {
            return false;
        }
        // The search box grows by 0.145 on every side and is floored to whole cells, and the cell
        // range is inclusive at both ends.
        AxisAlignedBB search = body.func_186662_g(FACE_THICKNESS + CONTACT_TOLERANCE);
        int minX = MathHelper.func_76128_c(search.field_72340_a);
        int minY = MathHelper.func_76128_c(search.field_72338_b);
        int minZ = MathHelper.func_76128_c(search.field_72339_c);
        int maxX = MathHelper.func_76128_c(search.field_72336_d);
        int maxY = MathHelper.func_76128_c(search.field_72337_e);
        int maxZ = MathHelper.func_76128_c(search.field_72334_f);

        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = entity.field_70170_p.func_180495_p(pos);
            if (state.func_177230_c() != BlockInit.COHESION_GEL.get()) {
                continue;
            }
            BooleanProperty property = (BooleanProperty) AbstractGelBlock.STATES.get(wantedFace);
            if (property == null || !state.func_235901_b_(property) || !state.func_177229_b(property)) {
                continue;
            }
            if (!overlapsFaceTangents(body, pos, wantedFace, CONTACT_TOLERANCE)) {
                continue;
            }
            if (distanceToFacePlane(body, pos, wantedFace) <= FACE_THICKNESS + CONTACT_TOLERANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the face whose plane is closest to the matching side of the body. On equal distances
     * the first one found is kept.
     */
    private static Contact findContact(Entity entity, AxisAlignedBB body) {
        if (entity == null || entity.field_70170_p == null || body == null) {
            return null;
        }
        AxisAlignedBB search = body.func_186662_g(FACE_THICKNESS + CONTACT_TOLERANCE);
        int minX = MathHelper.func_76128_c(search.field_72340_a);
        int minY = MathHelper.func_76128_c(search.field_72338_b);
        int minZ = MathHelper.func_76128_c(search.field_72339_c);
        int maxX = MathHelper.func_76128_c(search.field_72336_d);
        int maxY = MathHelper.func_76128_c(search.field_72337_e);
        int maxZ = MathHelper.func_76128_c(search.field_72334_f);

        Contact best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = entity.field_70170_p.func_180495_p(pos);
            if (state.func_177230_c() != BlockInit.COHESION_GEL.get()) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BooleanProperty property = (BooleanProperty) AbstractGelBlock.STATES.get(direction);
                if (property == null || !state.func_235901_b_(property) || !state.func_177229_b(property)) {
                    continue;
                }
                if (!overlapsFaceTangents(body, pos, direction, CONTACT_TOLERANCE)) {
                    continue;
                }
                double distance = distanceToFacePlane(body, pos, direction);
                if (distance > FACE_THICKNESS + CONTACT_TOLERANCE) {
                    continue;
                }
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Contact(direction);
                }
            }
        }
        return best;
    }

    /**
     * Checks overlap only on the two axes lying in the face, using the block cell grown by the
     * tolerance. Distance along the face normal is left to distanceToFacePlane.
     */
    private static boolean overlapsFaceTangents(AxisAlignedBB body, BlockPos pos, Direction face, double tolerance) {
        double minX = pos.func_177958_n() - tolerance;
        double maxX = pos.func_177958_n() + 1.0D + tolerance;
        double minY = pos.func_177956_o() - tolerance;
        double maxY = pos.func_177956_o() + 1.0D + tolerance;
        double minZ = pos.func_177952_p() - tolerance;
        double maxZ = pos.func_177952_p() + 1.0D + tolerance;

        if (face.func_176740_k() == Direction.Axis.X) {
            return body.field_72337_e >= minY && body.field_72338_b <= maxY && body.field_72334_f >= minZ && body.field_72339_c <= maxZ;
        }
        if (face.func_176740_k() == Direction.Axis.Y) {
            return body.field_72336_d >= minX && body.field_72340_a <= maxX && body.field_72334_f >= minZ && body.field_72339_c <= maxZ;
        }
        return body.field_72336_d >= minX && body.field_72340_a <= maxX && body.field_72337_e >= minY && body.field_72338_b <= maxY;
    }

    /**
     * Distance between the face's plane and the matching side of the box, taken as an absolute
     * value so either side counts. Example for DOWN: box bottom 64.03 and cell y 64 give 0.03.
     */
    private static double distanceToFacePlane(AxisAlignedBB body, BlockPos pos, Direction face) {
        switch (face) {
        case DOWN:
            return Math.abs(body.field_72338_b - pos.func_177956_o());
        case UP:
            return Math.abs(body.field_72337_e - (pos.func_177956_o() + 1.0D));
        case NORTH:
            return Math.abs(body.field_72339_c - pos.func_177952_p());
        case SOUTH:
            return Math.abs(body.field_72334_f - (pos.func_177952_p() + 1.0D));
        case WEST:
            return Math.abs(body.field_72340_a - pos.func_177958_n());
        case EAST:
            return Math.abs(body.field_72336_d - (pos.func_177958_n() + 1.0D));
        default:
            return Double.POSITIVE_INFINITY;
        }
    }

    private static void playHoneySlide(Entity entity, float volume) {
        // The sound is looked up by registry name on every call, and a null lookup result makes
        // play do nothing.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "block.honey_block.slide"));
        play(entity, sound, volume);
    }

    private static void playGelStep(Entity entity, float volume) {
        SoundEvent sound = null;
        // A RuntimeException from GEL_STEP.get() leaves the sound null, so the attach still
        // succeeds silently.
        try {
            sound = SoundInit.GEL_STEP.get();
        } catch (RuntimeException ignored) {
        }
        play(entity, sound, volume);
    }

    private static void play(Entity entity, SoundEvent sound, float volume) {
        if (entity == null || entity.field_70170_p == null || sound == null || entity.field_70170_p.field_72995_K) {
            return;
        }
        entity.field_70170_p.func_184148_a(null, entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), sound, SoundCategory.BLOCKS, volume, 1.0F);
    }

    /**
     * Holds only the chosen face; the winning distance stays local to findContact.
     */
    private static final class Contact {
        final Direction face;

        Contact(Direction face) {
            this.face = face;
        }
    }
}
