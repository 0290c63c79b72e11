// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;

/**
 * Minecraft's Entity is abstract, with func_70088_a, func_70037_a, func_213281_b and func_213297_N
 * abstract. Here the class is concrete, those methods have empty bodies or return null, and
 * subclasses need not override them.
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70128_L;
    public boolean field_70133_I;
    public boolean field_70160_al;
    public float field_70143_R;
    public float field_70138_W = 0.6F;
    public int field_70173_aa;
    protected final Random field_70146_Z = new Random();
    protected final EntityDataManager field_70180_af;

    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vector3d position = Vector3d.field_186680_a;
    private Vector3d motion = Vector3d.field_186680_a;
    private AxisAlignedBB boundingBox = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private EntitySize size;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean noGravity;
    private boolean invisible;
    private boolean sneaking;
    private boolean customNameVisible;
    private ITextComponent customName;
    private int fire;
    private int air = 300;
    private Entity ridingEntity;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundNBT persistentData;

    public Entity(EntityType<?> type, World world) {
        this.type = type;
        this.field_70170_p = world;
        this.size = type == null ? EntitySize.func_220314_b(0.6F, 1.8F) : type.func_220334_j();
        // Minecraft defines its shared flags, air, custom name, silent, no-gravity and pose
        // entries in this manager. This stub keeps those as plain fields, so only entries that
        // subclasses add in func_70088_a live in it.
        this.field_70180_af = new EntityDataManager(this);
        this.func_70088_a();
        this.func_70107_b(0.0D, 0.0D, 0.0D);
    }

    protected void func_70088_a() {
    }

    public EntityDataManager func_184212_Q() {
        return this.field_70180_af;
    }

    /**
     * The body is empty here, while Minecraft's version recalculates the size when the pose entry
     * changes.
     */
    public void func_184206_a(DataParameter<?> key) {
    }

    public EntityType<?> func_200600_R() {
        return this.type;
    }

    public int func_145782_y() {
        return this.id;
    }

    public UUID func_110124_au() {
        return this.uuid;
    }

    public void func_184221_a(UUID uuid) {
        this.uuid = uuid;
    }

    // ---- ticking and life
    public void func_70071_h_() {
        this.func_70030_z();
    }

    /**
     * Minecraft's base tick also handles water and lava state, fire, portals and falling out of
     * the world. None of that happens here, and nothing in this class counts down the fire ticks
     * set by func_70015_d.
     */
    public void func_70030_z() {
        this.field_70169_q = this.func_226277_ct_();
        this.field_70167_r = this.func_226278_cu_();
        this.field_70166_s = this.func_226281_cx_();
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        this.field_70173_aa++;
        // Pehkui: scales move towards their targets with the entity's tick
        virtuoel.pehkui.api.ScaleTypes.BASE.getScaleData(this).tick();
        virtuoel.pehkui.api.ScaleTypes.MOTION.getScaleData(this).tick();
    }

    public void func_70098_U() {
        this.func_213317_d(Vector3d.field_186680_a);
        this.func_70071_h_();
        if (this.ridingEntity != null) {
            this.ridingEntity.func_184232_k(this);
        }
    }

    public void func_184232_k(Entity passenger) {
        // The passenger sits at the vehicle's full height, unlike Minecraft, which uses 0.75 of
        // that height plus the passenger's own offset. A 2.0-high vehicle at y 64 puts the
        // passenger at 66 here and at 65.5 in Minecraft.
        passenger.func_70107_b(this.func_226277_ct_(), this.func_226278_cu_() + this.func_213302_cg(), this.func_226281_cx_());
    }

    public boolean func_70089_S() {
        return !this.field_70128_L;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    public void onRemovedFromWorld() {
    }

    public void onAddedToWorld() {
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    // ---- position
    public Vector3d func_213303_ch() {
        return this.position;
    }

    public BlockPos func_233580_cy_() {
        return new BlockPos(this.position.field_72450_a, this.position.field_72448_b, this.position.field_72449_c);
    }

    public double func_226277_ct_() {
        return this.position.field_72450_a;
    }

    public double func_226278_cu_() {
        return this.position.field_72448_b;
    }

    public double func_226281_cx_() {
        return this.position.field_72449_c;
    }

    public double func_226283_e_(double fraction) {
        return this.position.field_72448_b + this.func_213302_cg() * fraction;
    }

    public double func_226280_cw_() {
        return this.position.field_72448_b + this.func_70047_e();
    }

    public void func_226286_f_(double x, double y, double z) {
        this.position = new Vector3d(x, y, z);
    }

    public void func_70107_b(double x, double y, double z) {
        this.func_226286_f_(x, y, z);
        this.func_174826_a(this.size.func_242285_a(x, y, z));
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
        this.field_70142_S = x;
        this.field_70137_T = y;
        this.field_70136_U = z;
        // Minecraft's version also clamps x and z to ±3.0E7, reduces yaw modulo 360, clamps pitch
        // to -90..90 and copies both angles into the previous yaw and pitch. Here the angles are
        // stored as given, and the previous angles keep their old values.
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
        this.func_70107_b(x, y, z);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.func_70080_a(x, y, z, yaw, pitch);
    }

    public void func_180426_a(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        this.func_70107_b(x, y, z);
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
    }

    public Vector3d func_242282_l(float partialTicks) {
        double x = this.field_70169_q + (this.func_226277_ct_() - this.field_70169_q) * partialTicks;
        double y = this.field_70167_r + (this.func_226278_cu_() - this.field_70167_r) * partialTicks;
        double z = this.field_70166_s + (this.func_226281_cx_() - this.field_70166_s) * partialTicks;
        return new Vector3d(x, y, z);
    }

    public AxisAlignedBB func_174813_aQ() {
        return this.boundingBox;
    }

    public void func_174826_a(AxisAlignedBB box) {
        this.boundingBox = box;
    }

    public void func_213323_x_() {
        // Minecraft posts Forge's size event here and, when the width grows, keeps the box's lower
        // corner and moves the entity back. This stub instead recenters the box on the position,
        // with a size scaled by the Pehkui base scale: 0.6 by 1.8 at scale 2 becomes 1.2 by 3.6.
        Pose p = this.func_213283_Z();
        this.size = this.func_213305_a(p);
        // Pehkui: the size follows the base scale
        float scale = virtuoel.pehkui.api.ScaleTypes.BASE.getScaleData(this).getScale();
        this.size = new EntitySize(this.size.field_220315_a * scale, this.size.field_220316_b * scale, this.size.field_220317_c);
        this.func_174826_a(this.size.func_242285_a(this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_()));
    }

    public EntitySize func_213305_a(Pose pose) {
        return this.type == null ? this.size : this.type.func_220334_j();
    }

    public Pose func_213283_Z() {
        return this.pose;
    }

    public void func_213301_b(Pose pose) {
        this.pose = pose;
    }

    public float func_213311_cf() {
        return this.size.field_220315_a;
    }

    public float func_213302_cg() {
        return this.size.field_220316_b;
    }

    public float func_70047_e() {
        return this.func_213307_e(this.pose);
    }

    public float func_213307_e(Pose pose) {
        return this.func_213316_a(pose, this.func_213305_a(pose));
    }

    protected float func_213316_a(Pose pose, EntitySize size) {
        return size.field_220316_b * 0.85F;
    }

    public Vector3d func_174824_e(float partialTicks) {
        Vector3d pos = this.func_242282_l(partialTicks);
        return new Vector3d(pos.field_72450_a, pos.field_72448_b + this.func_70047_e(), pos.field_72449_c);
    }

    public Direction func_174811_aO() {
        return Direction.func_176733_a((double) this.field_70177_z);
    }

    public Vector3d func_70040_Z() {
        return this.func_70676_i(1.0F);
    }

    public Vector3d func_70676_i(float partialTicks) {
        float pitch = partialTicks == 1.0F ? this.field_70125_A : this.field_70127_C + (this.field_70125_A - this.field_70127_C) * partialTicks;
        float yaw = partialTicks == 1.0F ? this.field_70177_z : this.field_70126_B + (this.field_70177_z - this.field_70126_B) * partialTicks;
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(-yaw);
        double cosP = Math.cos(p);
        return new Vector3d(Math.sin(y) * cosP, -Math.sin(p), Math.cos(y) * cosP);
    }

    public RayTraceResult func_213324_a(double distance, float partialTicks, boolean fluids) {
        Vector3d eye = this.func_174824_e(partialTicks);
        Vector3d look = this.func_70676_i(partialTicks);
        Vector3d end = eye.func_72441_c(look.field_72450_a * distance, look.field_72448_b * distance, look.field_72449_c * distance);
        // what the entity aims at: block outlines (lettering hosts have no collision but can be aimed at)
        return this.field_70170_p.func_217299_a(new RayTraceContext(eye, end, RayTraceContext.BlockMode.OUTLINE,
                fluids ? RayTraceContext.FluidMode.ANY : RayTraceContext.FluidMode.NONE, this));
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(this.func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        return this.position.func_72436_e(other.func_213303_ch());
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = this.func_226277_ct_() - x;
        double dy = this.func_226278_cu_() - y;
        double dz = this.func_226281_cx_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion
    public Vector3d func_213322_ci() {
        return this.motion;
    }

    public void func_213317_d(Vector3d motion) {
        this.motion = motion;
    }

    public void func_213293_j(double x, double y, double z) {
        this.func_213317_d(new Vector3d(x, y, z));
    }

    /** Moves by the given offset, stopping at block collision boxes and collidable entities, axis by axis (Y, X, Z). */
    public void func_213315_a(MoverType type, Vector3d movement) {
        // Unlike Minecraft's move, there is no step-up by field_70138_W, no sneaking edge check,
        // no piston handling and no block speed factor. Each axis simply stops at the nearest
        // obstacle.
        double dx = movement.field_72450_a;
        double dy = movement.field_72448_b;
        double dz = movement.field_72449_c;
        AxisAlignedBB box = this.func_174813_aQ();
        if (this.field_70170_p != null) {
            AxisAlignedBB swept = box.func_72321_a(dx, dy, dz);
            List<AxisAlignedBB> obstacles = new ArrayList<>();
            this.field_70170_p.func_241457_a_(this, swept, (state, pos) -> true).forEach(shape -> obstacles.addAll(shape.func_197756_d()));
            this.field_70170_p.func_230318_c_(this, swept, e -> true).forEach(shape -> obstacles.addAll(shape.func_197756_d()));
            for (AxisAlignedBB o : obstacles) {
                dy = clip(o, box, dy, 1);
            }
            box = box.func_72317_d(0.0D, dy, 0.0D);
            for (AxisAlignedBB o : obstacles) {
                dx = clip(o, box, dx, 0);
            }
            box = box.func_72317_d(dx, 0.0D, 0.0D);
            for (AxisAlignedBB o : obstacles) {
                dz = clip(o, box, dz, 2);
            }
            box = box.func_72317_d(0.0D, 0.0D, dz);
        } else {
            box = box.func_72317_d(dx, dy, dz);
        }
        this.func_174826_a(box);
        this.func_226286_f_(this.func_226277_ct_() + dx, this.func_226278_cu_() + dy, this.func_226281_cx_() + dz);
        boolean hitX = dx != movement.field_72450_a;
        boolean hitZ = dz != movement.field_72449_c;
        this.field_70123_F = hitX || hitZ;
        this.field_70124_G = dy != movement.field_72448_b;
        this.onGround = this.field_70124_G && movement.field_72448_b < 0.0D;
        if (this.onGround) {
            this.field_70143_R = 0.0F;
        } else if (dy < 0.0D) {
            this.field_70143_R -= (float) dy;
        }
        Vector3d m = this.motion;
        this.motion = new Vector3d(hitX ? 0.0D : m.field_72450_a, this.field_70124_G ? 0.0D : m.field_72448_b, hitZ ? 0.0D : m.field_72449_c);
        this.touchBlocksInside();
    }

    /** After a move, every block the box is in gets its entity-inside callback (fizzler fields act there). */
    private void touchBlocksInside() {
        if (this.field_70170_p == null) {
            return;
        }
        AxisAlignedBB box = this.func_174813_aQ();
        BlockPos min = new BlockPos(box.field_72340_a + 0.001D, box.field_72338_b + 0.001D, box.field_72339_c + 0.001D);
        BlockPos max = new BlockPos(box.field_72336_d - 0.001D, box.field_72337_e - 0.001D, box.field_72334_f - 0.001D);
        for (BlockPos pos : BlockPos.func_218278_a(min, max)) {
            BlockState state = this.field_70170_p.func_180495_p(pos);
            if (!state.func_196958_f()) {
                state.func_196950_a(this.field_70170_p, pos.func_185334_h(), this);
            }
        }
    }

    /** Largest part of offset (along axis 0=x, 1=y, 2=z) that box can move before touching obstacle. */
    private static double clip(AxisAlignedBB o, AxisAlignedBB box, double offset, int axis) {
        double e = 1.0E-7D;
        boolean overlapX = o.field_72336_d > box.field_72340_a + e && o.field_72340_a < box.field_72336_d - e;
        boolean overlapY = o.field_72337_e > box.field_72338_b + e && o.field_72338_b < box.field_72337_e - e;
        boolean overlapZ = o.field_72334_f > box.field_72339_c + e && o.field_72339_c < box.field_72334_f - e;
        double boxMin;
        double boxMax;
        double oMin;
        double oMax;
        if (axis == 0) {
            if (!overlapY || !overlapZ) return offset;
            boxMin = box.field_72340_a; boxMax = box.field_72336_d; oMin = o.field_72340_a; oMax = o.field_72336_d;
        } else if (axis == 1) {
            if (!overlapX || !overlapZ) return offset;
            boxMin = box.field_72338_b; boxMax = box.field_72337_e; oMin = o.field_72338_b; oMax = o.field_72337_e;
        } else {
            if (!overlapX || !overlapY) return offset;
            boxMin = box.field_72339_c; boxMax = box.field_72334_f; oMin = o.field_72339_c; oMax = o.field_72334_f;
        }
        if (offset > 0.0D && oMin >= boxMax - e) {
            return Math.min(offset, oMin - boxMax);
        }
        if (offset < 0.0D && oMax <= boxMin + e) {
            return Math.max(offset, oMax - boxMin);
        }
        return offset;
    }

    public boolean func_233570_aj_() {
        return this.onGround;
    }

    public void func_230245_c_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean func_189652_ae() {
        return this.noGravity;
    }

    public void func_189654_d(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /**
     * The body is empty here, while Minecraft's version pushes the two entities apart unless they
     * share a vehicle.
     */
    public void func_70108_f(Entity other) {
    }

    public boolean func_241845_aY() {
        return false;
    }

    public boolean func_241849_j(Entity other) {
        return other.func_241845_aY() && !this.func_184223_x(other);
    }

    // ---- riding
    public Entity func_184187_bx() {
        return this.ridingEntity;
    }

    public List<Entity> func_184188_bt() {
        return this.passengers.isEmpty() ? Collections.<Entity>emptyList() : new ArrayList<>(this.passengers);
    }

    public boolean func_184218_aH() {
        return this.ridingEntity != null;
    }

    public boolean func_205708_a(Class<? extends Entity> clazz) {
        for (Entity passenger : this.passengers) {
            if (clazz.isAssignableFrom(passenger.getClass())) {
                return true;
            }
        }
        return false;
    }

    public boolean func_184223_x(Entity other) {
        Entity root = this;
        while (root.ridingEntity != null) root = root.ridingEntity;
        Entity otherRoot = other;
        while (otherRoot.ridingEntity != null) otherRoot = otherRoot.ridingEntity;
        return root == otherRoot;
    }

    public boolean func_184205_a(Entity vehicle, boolean force) {
        if (vehicle == null || vehicle == this) {
            return false;
        }
        // force is ignored here. Unlike Minecraft, nothing rejects the entity's current vehicle,
        // one of its own passengers, or a vehicle that refuses passengers. Mounting the current
        // vehicle again dismounts the entity and adds it back.
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, this.field_70170_p, true))) {
            return false;
        }
        if (this.ridingEntity != null) {
            this.func_184210_p();
        }
        this.ridingEntity = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void func_184210_p() {
        if (this.ridingEntity != null) {
            Entity vehicle = this.ridingEntity;
            if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, this.field_70170_p, false))) {
                return;
            }
            this.ridingEntity = null;
            vehicle.passengers.remove(this);
        }
    }

    // ---- state flags
    public boolean func_175149_v() {
        return false;
    }

    public boolean func_225608_bj_() {
        return this.sneaking;
    }

    public void func_226284_e_(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean func_82150_aj() {
        return this.invisible;
    }

    public boolean func_98034_c(PlayerEntity player) {
        return this.func_82150_aj();
    }

    public boolean func_70090_H() {
        return this.field_70170_p != null && this.field_70170_p.func_204610_c(this.func_233580_cy_()).func_206884_a(net.minecraft.tags.FluidTags.field_206959_a);
    }

    /** Whether lava fills any block the entity's box is in. */
    public boolean func_180799_ab() {
        if (this.field_70170_p == null) {
            return false;
        }
        AxisAlignedBB box = this.func_174813_aQ().func_186664_h(0.001D);
        for (BlockPos pos : BlockPos.func_218278_a(new BlockPos(box.field_72340_a, box.field_72338_b, box.field_72339_c),
                new BlockPos(box.field_72336_d, box.field_72337_e, box.field_72334_f))) {
            if (this.field_70170_p.func_204610_c(pos).func_206884_a(net.minecraft.tags.FluidTags.field_206960_b)) {
                return true;
            }
        }
        return false;
    }

    public boolean func_204231_K() {
        return this.func_70090_H();
    }

    public boolean func_70027_ad() {
        return this.fire > 0;
    }

    public void func_70015_d(int seconds) {
        this.fire = Math.max(this.fire, seconds * 20);
    }

    public int func_223314_ad() {
        return this.fire;
    }

    public void func_70066_B() {
        this.fire = 0;
    }

    public int func_70086_ai() {
        return this.air;
    }

    public void func_70050_g(int air) {
        this.air = air;
    }

    public int func_205010_bg() {
        return 300;
    }

    public Team func_96124_cp() {
        // This always returns null here, unlike Minecraft, which looks the entity up on the
        // world's scoreboard.
        return null;
    }

    public EntityClassification getClassification(boolean forSpawnCount) {
        return this.type == null ? EntityClassification.MISC : this.type.func_220339_d();
    }

    // ---- names
    public ITextComponent func_200201_e() {
        return this.customName;
    }

    public void func_200203_b(ITextComponent name) {
        this.customName = name;
    }

    public boolean func_145818_k_() {
        return this.customName != null;
    }

    public boolean func_174833_aM() {
        return this.customNameVisible;
    }

    public void func_174805_g(boolean visible) {
        this.customNameVisible = visible;
    }

    public ITextComponent func_200200_C_() {
        if (this.customName != null) {
            return this.customName;
        }
        // Without a custom name, Minecraft returns the type's translatable name. Here the result
        // is plain text from the type's toString, or the class name when there is no type.
        return new StringTextComponent(this.type == null ? this.getClass().getSimpleName() : this.type.toString());
    }

    public ITextComponent func_145748_c_() {
        return this.func_200200_C_();
    }

    // ---- interaction
    public ActionResultType func_184199_a(PlayerEntity player, Vector3d hitPos, Hand hand) {
        return ActionResultType.PASS;
    }

    public ItemStack getPickedResult(RayTraceResult target) {
        // This is always empty here, unlike Forge, which gives the type's spawn egg where one
        // exists.
        return ItemStack.field_190927_a;
    }

    protected void func_180429_a(BlockPos pos, BlockState state) {
    }

    /**
     * Nothing is played here, while Minecraft plays the sound at the entity unless it is silent.
     */
    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
    }

    public IPacket<?> func_213297_N() {
        return null;
    }

    // ---- Forge data
    public CompoundNBT getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundNBT();
        }
        return this.persistentData;
    }

    // ---- saving
    protected void func_213281_b(CompoundNBT nbt) {
    }

    protected void func_70037_a(CompoundNBT nbt) {
    }

    public CompoundNBT func_189511_e(CompoundNBT nbt) {
        // These keys differ from Minecraft's format, which saves Pos, Motion and Rotation as lists
        // and the custom name as JSON text.
        nbt.func_74780_a("PosX", this.func_226277_ct_());
        nbt.func_74780_a("PosY", this.func_226278_cu_());
        nbt.func_74780_a("PosZ", this.func_226281_cx_());
        nbt.func_74780_a("MotionX", this.motion.field_72450_a);
        nbt.func_74780_a("MotionY", this.motion.field_72448_b);
        nbt.func_74780_a("MotionZ", this.motion.field_72449_c);
        nbt.func_74776_a("Yaw", this.field_70177_z);
        nbt.func_74776_a("Pitch", this.field_70125_A);
        nbt.func_74776_a("FallDistance", this.field_70143_R);
        nbt.func_74757_a("OnGround", this.onGround);
        nbt.func_74757_a("NoGravity", this.noGravity);
        nbt.func_74757_a("Invisible", this.invisible);
        nbt.func_74757_a("CustomNameVisible", this.customNameVisible);
        nbt.func_74768_a("Air", this.air);
        nbt.func_186854_a("UUID", this.uuid);
        if (this.customName != null) {
            nbt.func_74778_a("CustomName", this.customName.getString());
        }
        if (this.persistentData != null) {
            nbt.func_218657_a("ForgeData", this.persistentData.func_74737_b());
        }
        this.func_213281_b(nbt);
        return nbt;
    }

    public void func_70020_e(CompoundNBT nbt) {
        double x = nbt.func_74769_h("PosX");
        double y = nbt.func_74769_h("PosY");
        double z = nbt.func_74769_h("PosZ");
        this.func_213293_j(nbt.func_74769_h("MotionX"), nbt.func_74769_h("MotionY"), nbt.func_74769_h("MotionZ"));
        this.field_70177_z = nbt.func_74760_g("Yaw");
        this.field_70125_A = nbt.func_74760_g("Pitch");
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        this.field_70143_R = nbt.func_74760_g("FallDistance");
        this.onGround = nbt.func_74767_n("OnGround");
        this.noGravity = nbt.func_74767_n("NoGravity");
        this.invisible = nbt.func_74767_n("Invisible");
        this.customNameVisible = nbt.func_74767_n("CustomNameVisible");
        if (nbt.func_74764_b("Air")) {
            this.air = nbt.func_74762_e("Air");
        }
        if (nbt.func_186855_b("UUID")) {
            this.uuid = nbt.func_186857_a("UUID");
        }
        if (nbt.func_74764_b("CustomName")) {
            this.customName = new StringTextComponent(nbt.func_74779_i("CustomName"));
        }
        if (nbt.func_74764_b("ForgeData")) {
            this.persistentData = nbt.func_74775_l("ForgeData");
        }
        this.func_70080_a(x, y, z, this.field_70177_z, this.field_70125_A);
        this.func_70037_a(nbt);
    }

    public boolean func_70039_c(CompoundNBT nbt) {
        if (this.field_70128_L || this.type == null) {
            return false;
        }
        ResourceLocation key = EntityType.func_200718_a(this.type);
        if (key == null) {
            return false;
        }
        nbt.func_74778_a("id", key.toString());
        this.func_189511_e(nbt);
        return true;
    }

}
