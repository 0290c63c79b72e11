/*
 * Drives a gravity-free cube that holds its velocity instead of letting it fade. Each tick samples
 * motion and portal proximity, runs the inherited tick, then decides what the motion becomes. It
 * forces a downward exit from an open dropper, keeps motion through and near portals for a grace
 * period, bounces off touching repulsion gel, stops dead on collision or ground contact, and
 * otherwise writes the pre-tick motion back. lastNonZeroMotion and portalMomentumGraceTicks carry
 * state across ticks, so a stalled or teleported cube can reuse its last real velocity. Returning
 * false from useSpaceCubePhysics leaves only the inherited tick.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeDropperStateHelper;
import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.common.sorted.gel.RepulsionGelBlock;
import net.bridazo.common.sorted.portal.ITeleportable2;

public class SpaceCube extends Cube
{
    /**
     * Inside an open dropper, each tick lowers vertical motion by DROPPER_DOWNFORCE and caps it at
     * DROPPER_EXIT_SPEED. A cube at rest gets min(0 - 0.18, -0.24) = -0.24 and drops out.
     */
    private static final double DROPPER_DOWNFORCE = 0.18D;
    private static final double DROPPER_EXIT_SPEED = -0.24D;
    /**
     * Number of ticks that motion keeps being preserved after the cube was last near a portal.
     */
    private static final int PORTAL_MOMENTUM_GRACE_TICKS = 14;
    private static final double PORTAL_MIN_EXIT_SPEED = 0.22D;
    private static final double PORTAL_PUSH_OUT_SPEED = 0.24D;

    private static final double REPULSION_GEL_SCAN_INFLATE = 0.35D;

    /**
     * Margin added to the cube's box and to each gel shape box, so touching counts as well as
     * overlapping.
     */
    private static final double REPULSION_GEL_SHAPE_TOUCH_EPSILON = 0.1D;

    private int portalMomentumGraceTicks = 0;
    /**
     * Last usable motion, read back when a tick, portal or gel check leaves the cube nearly still.
     * Tick records it only above a squared length of 0.0004, which is a speed of 0.02 per tick.
     */
    private Vector3d lastNonZeroMotion = Vector3d.field_186680_a;
    private BlockPos lastPortalPos = null;

    public SpaceCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super((EntityType) entityType, level);
        this.func_189654_d(true);
    }

    /**
     * Switch for the custom tick; returning false makes tick behave exactly like the inherited
     * Cube tick.
     */
    protected boolean useSpaceCubePhysics()
    {
        return true;
    }

    /**
     * Public view of useSpaceCubePhysics, for code outside the cube that must leave native space
     * physics alone.
     */
    public boolean hasNativeSpaceCubePhysics()
    {
        return this.useSpaceCubePhysics();
    }

    @Override
    public void func_70071_h_()
    {
        if (!this.useSpaceCubePhysics())
        {
            super.func_70071_h_();
            return;
        }

        this.func_189654_d(true);

        Vector3d preTickMotion = this.func_213322_ci();
        if (preTickMotion.func_189985_c() > 0.0004D)
        {
            this.lastNonZeroMotion = preTickMotion;
        }

        // Sampled before moving, so a cube that leaves a portal's neighbourhood this tick still
        // counts as near it.
        boolean nearPortalBeforeTick = this.isInsideOrNearPortal();

        // Skipped while fizzling or riding. Otherwise, motion that is not already falling at least
        // 0.24 per tick is pushed down and stored before the inherited tick consumes it.
        if (!this.isFizzling() && !this.func_184218_aH()
                && CubeDropperStateHelper.isInsideOpenDropper(this)
                && preTickMotion.field_72448_b > DROPPER_EXIT_SPEED)
        {
            preTickMotion = new Vector3d(
                    preTickMotion.field_72450_a,
                    Math.min(preTickMotion.field_72448_b - DROPPER_DOWNFORCE, DROPPER_EXIT_SPEED),
                    preTickMotion.field_72449_c
            );
            this.func_213317_d(preTickMotion);
            this.lastNonZeroMotion = preTickMotion;
        }

        super.func_70071_h_();

        this.func_189654_d(true);
        this.field_70143_R = 0.0F;

        if (this.isFizzling() || this.func_184218_aH())
        {
            return;
        }

        Vector3d postTickMotion = this.func_213322_ci();

        // After a teleport the motion is kept, or the remembered one is used if the cube came out
        // nearly still. The grace timer restarts at 14 ticks.
        if (((ITeleportable2) this).hasJustUsedPortal())
        {
            Vector3d transformedMotion = postTickMotion.func_189985_c() > 0.0004D ? postTickMotion : this.lastNonZeroMotion;
            this.func_213317_d(transformedMotion);
            this.lastNonZeroMotion = transformedMotion;
            this.portalMomentumGraceTicks = PORTAL_MOMENTUM_GRACE_TICKS;
            this.field_70160_al = true;
            return;
        }

        boolean nearPortalAfterTick = this.isInsideOrNearPortal();

        // Portal handling wins over gel and collisions, so a cube near a portal or in its grace
        // period is never zeroed.
        if (nearPortalBeforeTick || nearPortalAfterTick || this.portalMomentumGraceTicks > 0)
        {
            this.preservePortalMomentum(postTickMotion, nearPortalBeforeTick || nearPortalAfterTick);
            return;
        }

        if (this.tryBounceOffRepulsionGel(preTickMotion, postTickMotion))
        {
            return;
        }

        // Any collision or ground contact stops the cube. In free space the pre-tick motion is
        // written back, undoing any change the inherited tick made.
        if (this.field_70123_F || this.field_70124_G || this.func_233570_aj_())
        {
            this.func_213317_d(Vector3d.field_186680_a);
        }
        else
        {
            this.func_213317_d(preTickMotion);
        }
    }

    /**
     * Returns true only when it replaced the motion with a bounce. The incoming direction is the
     * pre-tick motion, else the remembered motion, else the post-tick motion. A still cube, no
     * qualifying gel face or a zero reflection returns false and leaves the rest to tick.
     */
    private boolean tryBounceOffRepulsionGel(Vector3d preTickMotion, Vector3d postTickMotion)
    {
        if (this.field_70170_p == null)
        {
            return false;
        }

        Vector3d incoming = preTickMotion;
        if (incoming.func_189985_c() < 0.0004D)
        {
            incoming = this.lastNonZeroMotion.func_189985_c() > 0.0004D
                    ? this.lastNonZeroMotion
                    : postTickMotion;
        }

        if (incoming.func_189985_c() < 0.0004D)
        {
            return false;
        }

        Direction normal = this.findBridaZoRepulsionGelBounceNormal(incoming);
        if (normal == null)
        {
            return false;
        }

        Vector3d reflected = this.reflectVelocity(incoming, normal);
        if (reflected.func_189985_c() < 0.0004D)
        {
            return false;
        }

        this.func_213317_d(reflected);
        this.lastNonZeroMotion = reflected;
        this.field_70143_R = 0.0F;
        this.field_70160_al = true;

        RepulsionGelBlock.playBounceSound(this);
        return true;
    }

    /**
     * Mirrors velocity about the face normal as v - 2(v·n)n. For example, v = (0.3, -0.5, 0)
     * against UP (0, 1, 0) gives dot -0.5 and (0.3, 0.5, 0). Motion not heading into the face (dot
     * at or above -0.001) gives zero.
     */
    private Vector3d reflectVelocity(Vector3d velocity, Direction normalDirection)
    {
        Vector3d normal = Vector3d.func_237491_b_(normalDirection.func_176730_m());
        double dot = velocity.func_72430_b(normal);

        if (dot >= -0.001D)
        {
            return Vector3d.field_186680_a;
        }

        return velocity.func_178788_d(normal.func_186678_a(2.0D * dot));
    }

    /**
     * Each present repulsion gel side that opposes the incoming motion and touches the grown cube
     * box or the scan box is scored by squared distance from the cube centre to its block centre.
     * The opposite of the closest side is returned, ties keep the first found, and null means none
     * qualified.
     */
    private Direction findBridaZoRepulsionGelBounceNormal(Vector3d incoming)
    {
        AxisAlignedBB currentBox = this.func_174813_aQ().func_186662_g(REPULSION_GEL_SHAPE_TOUCH_EPSILON);
        AxisAlignedBB travelBox = this.func_174813_aQ()
                .func_216361_a(incoming.func_72432_b().func_186678_a(REPULSION_GEL_SCAN_INFLATE))
                .func_186662_g(REPULSION_GEL_SCAN_INFLATE);

        int minX = MathHelper.func_76128_c(travelBox.field_72340_a);
        int minY = MathHelper.func_76128_c(travelBox.field_72338_b);
        int minZ = MathHelper.func_76128_c(travelBox.field_72339_c);
        int maxX = MathHelper.func_76128_c(travelBox.field_72336_d);
        int maxY = MathHelper.func_76128_c(travelBox.field_72337_e);
        int maxZ = MathHelper.func_76128_c(travelBox.field_72334_f);

        Direction bestNormal = null;
        double bestScore = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ))
        {
            BlockState state = this.field_70170_p.func_180495_p(pos);

            if (!(state.func_177230_c() instanceof RepulsionGelBlock))
            {
                continue;
            }

            for (Direction gelSide : Direction.values())
            {
                // hasProperty is checked first so getValue is never asked for a property the state
                // lacks, which would throw.
                if (!state.func_235901_b_(AbstractGelBlock.STATES.get(gelSide))
                        || !state.func_177229_b(AbstractGelBlock.STATES.get(gelSide)))
                {
                    continue;
                }

                Direction normal = gelSide.func_176734_d();
                Vector3d normalVector = Vector3d.func_237491_b_(normal.func_176730_m());

                // Uses the same -0.001 tolerance as reflectVelocity, so a face picked here always
                // reflects to a non-zero velocity.
                if (incoming.func_72430_b(normalVector) >= -0.001D)
                {
                    continue;
                }

                VoxelShape sideShape = AbstractGelBlock.SHAPES.get(gelSide)
                        .getShape()
                        .func_197751_a(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());

                if (this.shapeTouchesBox(sideShape, currentBox) || this.shapeTouchesBox(sideShape, travelBox))
                {
                    double score = this.func_174813_aQ()
                            .func_189972_c()
                            .func_186679_c(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);

                    if (score < bestScore)
                    {
                        bestScore = score;
                        bestNormal = normal;
                    }
                }
            }
        }

        return bestNormal;
    }

    /**
     * True when any box of the shape, grown by the touch margin, intersects the given box.
     */
    private boolean shapeTouchesBox(VoxelShape shape, AxisAlignedBB box)
    {
        for (AxisAlignedBB shapeBox : shape.func_197756_d())
        {
            if (shapeBox.func_186662_g(REPULSION_GEL_SHAPE_TOUCH_EPSILON).func_72326_a(box))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the post-tick motion, falling back to the remembered one when it is nearly still.
     * Being near a portal refills the grace timer to 14; otherwise one tick is used up, so
     * preservation ends 14 ticks after the cube leaves.
     */
    private void preservePortalMomentum(Vector3d postTickMotion, boolean currentlyNearPortal)
    {
        Vector3d motion = postTickMotion.func_189985_c() > 0.0004D
                ? postTickMotion
                : this.func_213322_ci();

        if (motion.func_189985_c() < 0.0004D && this.lastNonZeroMotion.func_189985_c() > 0.0004D)
        {
            motion = this.lastNonZeroMotion;
        }

        if (currentlyNearPortal)
        {
            this.portalMomentumGraceTicks = PORTAL_MOMENTUM_GRACE_TICKS;
        }
        else if (this.portalMomentumGraceTicks > 0)
        {
            this.portalMomentumGraceTicks--;
        }

        this.func_213317_d(motion);
        this.lastNonZeroMotion = motion;
        this.field_70160_al = true;
        this.field_70143_R = 0.0F;
    }

    private Direction getNearestPortalFacing()
    {
        if (field_70170_p == null) return null;
        BlockPos center = func_233580_cy_();
        Direction fallback = null;
        double bestDistance = Double.MAX_VALUE;

        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1)))
        {
            BlockState state = field_70170_p.func_180495_p(pos);
            ResourceLocation id = state.func_177230_c().getRegistryName();
            if (id == null || !id.func_110623_a().contains("portal")) continue;

            double distance = pos.func_177951_i(center);
            if (distance < bestDistance)
            {
                bestDistance = distance;
                lastPortalPos = pos.func_185334_h();
                fallback = getPortalFacingFromState(state);
            }
        }
        return fallback;
    }

    private Direction getPortalFacingFromState(BlockState state)
    {
        if (state.func_235901_b_(BlockStateProperties.field_208155_H))
        {
            return state.func_177229_b(BlockStateProperties.field_208155_H);
        }
        if (state.func_235901_b_(BlockStateProperties.field_208157_J))
        {
            return state.func_177229_b(BlockStateProperties.field_208157_J);
        }
        return null;
    }

    /**
     * Scans the 3x3x3 blocks centred on the cube's block position for any block whose registry
     * path contains "portal". The match is by name alone, in any namespace.
     */
    private boolean isInsideOrNearPortal()
    {
        if (field_70170_p == null) return false;
        BlockPos center = func_233580_cy_();
        for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1)))
        {
            BlockState state = field_70170_p.func_180495_p(pos);
            ResourceLocation id = state.func_177230_c().getRegistryName();
            if (id != null && id.func_110623_a().contains("portal"))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(ItemInit.SPACE_CUBE.get());
    }
}
