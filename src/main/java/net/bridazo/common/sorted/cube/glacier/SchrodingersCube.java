/*
 * Runs a cube entity that joins a wireless ring with every other live cube on the same channel
 * string within a 512-block box. Members are sorted by link order, and each one outputs to the
 * next. The channel comes from the cube's custom name or from a custom-named held item, and
 * lockdown command names clear it instead. While the cube sits in a closed dropper, its channel is
 * parked as pending and comes back when the cube leaves. Channel and order live in synced entity
 * data with backing fields and are saved to NBT, and fizzling or goo damage on one member makes
 * the rest of its ring fizzle.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ralvazo.GlacierConfig;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.bridazo.core.init.FluidInit;

public class SchrodingersCube extends RedirectionCube {
    public static final String CHANNEL_NBT = "SchrodingerChannel";
    public static final String PENDING_DROPPER_CHANNEL_NBT = "PendingSchrodingerChannel";
    public static final String CUBE_ID_NBT = "SchrodingerCubeId";
    public static final String LINK_ORDER_NBT = "SchrodingerLinkOrder";

    /**
     * Half-size of the search box: the cube's bounding box grows by this much in every direction
     * for both ring membership and order assignment.
     */
    private static final double LINK_SEARCH_RANGE = 512.0D;

    /**
     * Synced copy of the channel; the getter prefers it and falls back to the backing field when
     * it is blank.
     */
    private static final DataParameter<String> SCHRODINGER_CHANNEL_DATA =
            EntityDataManager.func_187226_a(SchrodingersCube.class, DataSerializers.field_187194_d);

    /**
     * Synced link order; a positive value here overrides the backing field.
     */
    private static final DataParameter<Integer> SCHRODINGER_LINK_ORDER_DATA =
            EntityDataManager.func_187226_a(SchrodingersCube.class, DataSerializers.field_187192_b);

    private String schrodingerChannel = "";
    /**
     * Channel parked while the cube is inside a closed dropper; restored by the tick lifecycle.
     */
    private String pendingDropperSchrodingerChannel = "";
    /**
     * Position in the ring; 0 means unassigned, and assigned values start at 1.
     */
    private int schrodingerLinkOrder = 0;
    /**
     * Re-entry guard: while true, startFizzling on this cube fizzles it without cascading to the
     * ring.
     */
    private boolean collapsingNetwork = false;
    /**
     * Makes the goo collapse fire at most once per entity instance.
     */
    private boolean gooCollapseTriggered = false;

    public SchrodingersCube(EntityType<? extends LivingEntity> type, World level) {
        super(type, level);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Defaults of "" and 0 make every getter report no channel and no order until something
        // sets them.
        this.field_70180_af.func_187214_a(SCHRODINGER_CHANNEL_DATA, "");
        this.field_70180_af.func_187214_a(SCHRODINGER_LINK_ORDER_DATA, 0);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();

        if (!this.field_70170_p.field_72995_K) {
            // Runs first, so a cube just shut in a closed dropper loses its channel before the
            // naming and ordering steps below.
            this.updateDropperChannelLifecycle();
        }

        // A cube with a lockdown flag, or with a command name stored as channel text, must not
        // keep any channel data or order, so both are wiped here.
        if (!this.field_70170_p.field_72995_K
                && (this.hasReservedCubeCommandState() || this.hasReservedCubeCommandChannelData())
                && (this.hasStoredSchrodingerChannelData() || this.getSchrodingerLinkOrder() > 0)) {
            this.clearSchrodingerChannelForCubeCommand();
        }

        if (!this.field_70170_p.field_72995_K && this.func_145818_k_()) {
            // A missing name is treated as "", which falls through to the last branch below.
            String name = this.func_200201_e() == null ? "" : this.func_200201_e().getString();
            if (CubeLockdown.isDisableName(name)) {
                this.clearSchrodingerChannelForCubeCommand();
                CubeLockdown.setDisabledCube(this, true);
            } else if (CubeLockdown.isUngrabbableName(name)) {
                this.clearSchrodingerChannelForCubeCommand();
                CubeLockdown.setUngrabbableCube(this, true);
            } else if (CubeLockdown.isCollisionName(name)) {
                this.clearSchrodingerChannelForCubeCommand();
                CubeLockdown.setCollisionDisabled(this, true);
            } else if (CubeLockdown.isEnableName(name)) {
                this.clearSchrodingerChannelForCubeCommand();
                CubeLockdown.clearCubeCommandStates(this, true);
            } else {
                // Any other name becomes the channel, e.g. renaming to " alpha " sets channel
                // "alpha". The name is then cleared so the next tick does not read it again, and
                // the step below gives the cube an order in the same tick.
                CubeLockdown.clearCubeCommandStates(this);
                if (name != null && !name.trim().isEmpty()) {
                    this.setSchrodingerChannel(name.trim());
                }
                this.clearVisibleSetupName();
            }
        }

        // Covers channels that arrive without an order, such as a name read this tick or an order
        // reset by a dropper, and puts the cube at the end of its ring.
        if (!this.field_70170_p.field_72995_K && this.hasSchrodingerChannel() && this.getSchrodingerLinkOrder() <= 0) {
            this.assignNewSchrodingerLinkOrder();
        }
    }

    @Override
    public ActionResultType func_184199_a(PlayerEntity player, Vector3d point, Hand hand) {
        ItemStack stack = player.func_184586_b(hand);

        // Only an item of this type that carries a custom name is handled; any other held item
        // returns PASS and leaves the interaction to others.
        if (stack.func_77973_b() == Items.field_151057_cb && stack.func_82837_s()) {
            if (!this.field_70170_p.field_72995_K) {
                String requested = stack.func_200301_q().getString().trim();

                if (CubeLockdown.isDisableName(requested)) {
                    this.clearSchrodingerChannelForCubeCommand();
                    CubeLockdown.setDisabledCube(this, true);
                    player.func_146105_b(new StringTextComponent("disable"), true);
                } else if (CubeLockdown.isUngrabbableName(requested)) {
                    this.clearSchrodingerChannelForCubeCommand();
                    CubeLockdown.setUngrabbableCube(this, true);
                    player.func_146105_b(new StringTextComponent("ungrabbable"), true);
                } else if (CubeLockdown.isCollisionName(requested)) {
                    this.clearSchrodingerChannelForCubeCommand();
                    CubeLockdown.setCollisionDisabled(this, true);
                    player.func_146105_b(new StringTextComponent("collision"), true);
                } else if (CubeLockdown.isEnableName(requested)) {
                    this.clearSchrodingerChannelForCubeCommand();
                    CubeLockdown.clearCubeCommandStates(this, true);
                    player.func_146105_b(new StringTextComponent("enable"), true);
                } else if (isClearChannelName(requested)) {
                    CubeLockdown.clearCubeCommandStates(this);
                    this.setSchrodingerChannel("");
                    this.setSchrodingerLinkOrder(0);
                    this.clearVisibleSetupName();
                    player.func_146105_b(new StringTextComponent("Schrödinger channel cleared"), true);
                } else {
                    CubeLockdown.clearCubeCommandStates(this);
                    this.setSchrodingerChannel(requested);
                    this.assignNewSchrodingerLinkOrder();
                    this.clearVisibleSetupName();
                    player.func_146105_b(new StringTextComponent("Schrödinger channel: " + requested), true);
                }

                this.field_70170_p.func_184133_a(null, this.func_233580_cy_(), SoundEvents.field_187604_bf,
                        SoundCategory.NEUTRAL, 0.75F, 1.0F);
                // Creative players keep the item; everyone else loses one from the stack.
                if (!player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            }

            // Returned on both sides so client and server agree that the interaction was handled.
            return ActionResultType.func_233537_a_(this.field_70170_p.field_72995_K);
        }

        return ActionResultType.PASS;
    }

    /**
     * Wipes the active channel, the pending dropper channel, the order and the visible name
     * together, so no channel data can come back after a lockdown command.
     */
    public void clearSchrodingerChannelForCubeCommand() {
        this.setSchrodingerChannel("");
        this.setPendingDropperSchrodingerChannel("");
        this.setSchrodingerLinkOrder(0);
        this.clearVisibleSetupName();
    }

    /**
     * A null or blank name counts as a request to clear, as do the four keywords compared without
     * regard to case.
     */
    private static boolean isClearChannelName(String name) {
        if (name == null) {
            return true;
        }

        String normalized = name.trim();
        return normalized.isEmpty()
                || "none".equalsIgnoreCase(normalized)
                || "clear".equalsIgnoreCase(normalized)
                || "unlink".equalsIgnoreCase(normalized)
                || "unlinked".equalsIgnoreCase(normalized);
    }

    private void updateDropperChannelLifecycle() {
        boolean insideDropper = CubeDropperStateHelper.isInsideDropper(this);
        boolean insideOpenDropper = CubeDropperStateHelper.isInsideOpenDropper(this);

        // Example: a cube on "alpha" with order 3 enters a closed dropper and ends up with channel
        // "", pending "alpha" and order 0. The order check below also catches an order left over
        // without a channel.
        if (insideDropper && !insideOpenDropper) {
            String active = this.getSchrodingerChannel();
            if (!active.isEmpty()) {
                this.setPendingDropperSchrodingerChannel(active);
                this.setSchrodingerChannel("");
            }
            if (this.getSchrodingerLinkOrder() > 0) {
                this.setSchrodingerLinkOrder(0);
            }
        } else if (this.hasPendingDropperSchrodingerChannel() && !this.hasSchrodingerChannel()) {
            this.activatePendingDropperSchrodingerChannel();
        }
    }

    /**
     * Cubes in any dropper, open or closed, are excluded, so an open dropper restores the channel
     * without yet rejoining the ring.
     */
    public boolean isActiveSchrodingerNetworkParticipant() {
        return this.func_70089_S() && !this.isFizzling() && this.hasSchrodingerChannel()
                && !CubeDropperStateHelper.isInsideDropper(this);
    }

    public void setPendingDropperSchrodingerChannel(String channel) {
        String normalized = sanitizeSchrodingerChannelName(channel);
        // A lockdown flag forces the pending channel to stay empty whatever is passed in.
        if (this.hasReservedCubeCommandState()) {
            normalized = "";
        }
        this.pendingDropperSchrodingerChannel = normalized;
    }

    public String getPendingDropperSchrodingerChannel() {
        if (this.hasReservedCubeCommandState()) {
            return "";
        }
        return sanitizeSchrodingerChannelName(this.pendingDropperSchrodingerChannel);
    }

    public boolean hasPendingDropperSchrodingerChannel() {
        return !this.getPendingDropperSchrodingerChannel().isEmpty();
    }

    public void activatePendingDropperSchrodingerChannel() {
        // Sanitizing or a lockdown flag can empty the channel even after it is set, which is why
        // hasSchrodingerChannel is checked again below.
        String pending = this.getPendingDropperSchrodingerChannel();
        if (pending.isEmpty()) {
            this.setPendingDropperSchrodingerChannel("");
            return;
        }
        this.setSchrodingerChannel(pending);
        this.setPendingDropperSchrodingerChannel("");
        if (this.hasSchrodingerChannel()) {
            // A restored cube gets a fresh max+1 order, so it rejoins at the end of the ring
            // rather than in its old slot.
            this.assignNewSchrodingerLinkOrder();
        } else {
            this.setSchrodingerLinkOrder(0);
        }
        this.clearVisibleSetupName();
    }

    public void setSchrodingerChannel(String channel) {
        String normalized = sanitizeSchrodingerChannelName(channel);
        if (this.hasReservedCubeCommandState()) {
            normalized = "";
        }
        // Both the backing field and the synced entry are written, so each getter sees the same
        // value.
        this.schrodingerChannel = normalized;
        this.field_70180_af.func_187227_b(SCHRODINGER_CHANNEL_DATA, normalized);
        // Losing the channel also drops the order, so an order never stays without a channel.
        if (normalized.isEmpty() && this.getSchrodingerLinkOrder() > 0) {
            this.setSchrodingerLinkOrder(0);
        }
        // Hides any custom name, so setup names are not shown above the cube.
        this.func_174805_g(false);
    }

    public String getSchrodingerChannel() {
        if (this.hasReservedCubeCommandState()) {
            return "";
        }

        // The synced value wins when non-blank; the field fallback covers a blank synced entry.
        String synced = sanitizeSchrodingerChannelName(this.field_70180_af.func_187225_a(SCHRODINGER_CHANNEL_DATA));
        if (!synced.isEmpty()) {
            return synced;
        }

        return sanitizeSchrodingerChannelName(this.schrodingerChannel);
    }

    private static String sanitizeSchrodingerChannelName(String channel) {
        String normalized = channel == null ? "" : channel.trim();
        // Trims, maps null to "", and rejects lockdown command names, so those can never act as
        // channels.
        return CubeLockdown.isCubeCommandName(normalized) ? "" : normalized;
    }

    private boolean hasReservedCubeCommandState() {
        return CubeLockdown.isDisabledElement(this)
                || CubeLockdown.isUngrabbableElement(this)
                || CubeLockdown.isCollisionDisabledElement(this);
    }

    /**
     * Checks the raw stored strings, because the sanitized getters would already hide command
     * names.
     */
    private boolean hasReservedCubeCommandChannelData() {
        String synced = this.field_70180_af.func_187225_a(SCHRODINGER_CHANNEL_DATA);
        return CubeLockdown.isCubeCommandName(synced)
                || CubeLockdown.isCubeCommandName(this.schrodingerChannel)
                || CubeLockdown.isCubeCommandName(this.pendingDropperSchrodingerChannel);
    }

    private boolean hasStoredSchrodingerChannelData() {
        String synced = this.field_70180_af.func_187225_a(SCHRODINGER_CHANNEL_DATA);
        // Raw, unsanitized test for any non-blank stored channel text, used to decide whether the
        // tick has to purge it.
        return (synced != null && !synced.trim().isEmpty())
                || (this.schrodingerChannel != null && !this.schrodingerChannel.trim().isEmpty())
                || (this.pendingDropperSchrodingerChannel != null && !this.pendingDropperSchrodingerChannel.trim().isEmpty());
    }

    public int getSchrodingerLinkOrder() {
        int synced = this.field_70180_af.func_187225_a(SCHRODINGER_LINK_ORDER_DATA);
        return synced > 0 ? synced : this.schrodingerLinkOrder;
    }

    private void setSchrodingerLinkOrder(int order) {
        // Negative inputs, such as a corrupted saved value, are clamped to 0, meaning unassigned.
        this.schrodingerLinkOrder = Math.max(0, order);
        this.field_70180_af.func_187227_b(SCHRODINGER_LINK_ORDER_DATA, this.schrodingerLinkOrder);
    }

    private void assignNewSchrodingerLinkOrder() {
        if (this.field_70170_p == null || !this.hasSchrodingerChannel()) {
            return;
        }

        int maxOrder = 0;
        AxisAlignedBB search = this.func_174813_aQ().func_186662_g(LINK_SEARCH_RANGE);

        // The query leaves out this cube itself, so only other live, same-channel members outside
        // droppers count toward the maximum.
        List<Entity> nearby = this.field_70170_p.func_175674_a(this, search,
                candidate -> candidate instanceof SchrodingersCube
                        && ((SchrodingersCube) candidate).isActiveSchrodingerNetworkParticipant()
                        && this.isSameSchrodingerChannel((SchrodingersCube) candidate));

        for (Entity entity : nearby) {
            int otherOrder = ((SchrodingersCube) entity).getSchrodingerLinkOrder();
            if (otherOrder > maxOrder) {
                maxOrder = otherOrder;
            }
        }

        // Keeps maxOrder + 1 from overflowing when a neighbour holds Integer.MAX_VALUE; the cube
        // then restarts at order 1.
        if (maxOrder < 0 || maxOrder >= Integer.MAX_VALUE) {
            maxOrder = 0;
        }

        // Example: neighbours at orders 2 and 5 give 6, and with no neighbours the cube gets 1.
        this.setSchrodingerLinkOrder(maxOrder + 1);
    }

    /**
     * After the channel is set from outside (ice pick), moves this cube to the end of its ring, or
     * drops the order when it has no channel.
     */
    public void refreshSchrodingerLinkOrder() {
        // Unlike activatePendingDropperSchrodingerChannel, this keeps any pending channel and only
        // touches the order.
        if (this.hasSchrodingerChannel()) {
            this.assignNewSchrodingerLinkOrder();
        } else {
            this.setSchrodingerLinkOrder(0);
        }
    }

    public boolean hasSchrodingerChannel() {
        return !this.getSchrodingerChannel().isEmpty();
    }

    public boolean isSameSchrodingerChannel(SchrodingersCube other) {
        return other != null
                && this.hasSchrodingerChannel()
                && this.getSchrodingerChannel().equals(other.getSchrodingerChannel());
    }

    // The linked cubes form a ring ordered by link order; each cube outputs to the next one.
    public boolean hasWirelessOutputs() {
        // True only when getWirelessOutputCubes finds a different cube to follow this one.
        return this.getWirelessOutputCubes().size() > 0;
    }

    /**
     * Gives at most one cube: the next member after this one in the sorted ring, wrapping to the
     * first.
     */
    public List<SchrodingersCube> getWirelessOutputCubes() {
        List<SchrodingersCube> linked = this.getLoadedLinkedCubesIncludingSelf();
        // A ring of just this cube has nothing to output to.
        if (linked.size() <= 1) {
            return new ArrayList<>();
        }

        int ownIndex = -1;
        for (int i = 0; i < linked.size(); i++) {
            // Finds this cube by UUID; it can be missing when the size cap below cuts off the
            // highest orders.
            if (linked.get(i).func_110124_au().equals(this.func_110124_au())) {
                ownIndex = i;
                break;
            }
        }

        if (ownIndex < 0) {
            return new ArrayList<>();
        }

        // Example: orders [1, 3, 4] with this cube at order 4 (index 2) gives (2 + 1) % 3 = 0, so
        // the output is the cube at order 1.
        SchrodingersCube output = linked.get((ownIndex + 1) % linked.size());
        if (output == this) {
            return new ArrayList<>();
        }

        List<SchrodingersCube> outputs = new ArrayList<>();
        outputs.add(output);
        return outputs;
    }

    /**
     * Lists this cube and every matching member in range, sorted and capped by the configured
     * maximum.
     */
    public List<SchrodingersCube> getLoadedLinkedCubesIncludingSelf() {
        List<SchrodingersCube> result = new ArrayList<>();

        // A cube that is not an active member sees a ring of just itself.
        if (this.field_70170_p == null || !this.isActiveSchrodingerNetworkParticipant()) {
            result.add(this);
            return result;
        }

        int max = GlacierConfig.schrodingerMaxLinkedCubes();
        AxisAlignedBB search = this.func_174813_aQ().func_186662_g(LINK_SEARCH_RANGE);
        List<Entity> nearby = this.field_70170_p.func_175674_a(this, search,
                candidate -> candidate instanceof SchrodingersCube
                        && ((SchrodingersCube) candidate).isActiveSchrodingerNetworkParticipant()
                        && this.isSameSchrodingerChannel((SchrodingersCube) candidate));

        // This cube is added before sorting because the entity query leaves it out.
        result.add(this);
        for (Entity entity : nearby) {
            result.add((SchrodingersCube) entity);
        }

        // Ties on link order are broken by the UUID string, so every member builds the same
        // sequence and agrees on who follows whom.
        result.sort(Comparator
                .comparingInt(SchrodingersCube::getSchrodingerLinkOrder)
                .thenComparing(entity -> entity.func_110124_au().toString()));

        // Keeps the lowest orders, so the most recently joined cubes are the ones dropped past the
        // cap.
        if (result.size() > max) {
            return new ArrayList<>(result.subList(0, max));
        }

        return result;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float damage) {
        // Fires only on the server, for goo damage, when the cube rides nothing, has a channel and
        // has not already collapsed its ring.
        if (source == FluidInit.GOO_DAMAGE && !this.field_70170_p.field_72995_K
                && this.func_184187_bx() == null && !this.gooCollapseTriggered
                && this.hasSchrodingerChannel()) {
            this.gooCollapseTriggered = true;
            this.collapseLinkedCubesFromGoo();
        }

        // The collapse runs before the normal damage handling, while this cube is still an active
        // member that can list its ring.
        return super.func_70097_a(source, damage);
    }

    private void collapseLinkedCubesFromGoo() {
        // The finally block resets the guard even if a member throws, so later fizzles on this
        // cube can still cascade.
        this.collapsingNetwork = true;
        try {
            for (SchrodingersCube cube : this.getLoadedLinkedCubesIncludingSelf()) {
                // This cube is skipped, so goo damage makes the others fizzle while this cube just
                // takes the damage.
                if (cube != null && cube != this && cube.func_70089_S() && !cube.isFizzling()) {
                    cube.startFizzlingFromSchrodingerCollapse();
                }
            }
        } finally {
            this.collapsingNetwork = false;
        }
    }

    @Override
    public void startFizzling() {
        // A fizzle that starts during a collapse only fizzles this cube, so the ring is not walked
        // again.
        if (this.collapsingNetwork) {
            super.startFizzling();
            return;
        }

        // The ring is read before fizzling starts, because a fizzling cube stops being a member
        // and would then list only itself.
        List<SchrodingersCube> linked = this.field_70170_p.field_72995_K
                ? new ArrayList<>() : this.getLoadedLinkedCubesIncludingSelf();
        super.startFizzling();

        // The channel is checked after super.startFizzling, so a cube that lost its channel during
        // that call does not collapse the ring.
        if (!this.field_70170_p.field_72995_K && this.hasSchrodingerChannel()) {
            this.collapsingNetwork = true;
            for (SchrodingersCube cube : linked) {
                if (cube != null && cube != this && cube.func_70089_S() && !cube.isFizzling()) {
                    cube.startFizzlingFromSchrodingerCollapse();
                }
            }
            this.collapsingNetwork = false;
        }
    }

    /**
     * Calls the parent directly so the member fizzles without cascading, and the flag sends any
     * nested startFizzling on it down the non-cascading path.
     */
    private void startFizzlingFromSchrodingerCollapse() {
        this.collapsingNetwork = true;
        super.startFizzling();
        this.collapsingNetwork = false;
    }


    /**
     * Removes the custom name so the setup text is not shown and the tick does not read it as a
     * channel again.
     */
    private void clearVisibleSetupName() {
        this.func_200203_b(null);
        this.func_174805_g(false);
    }

    @Override
    public void func_213281_b(net.minecraft.nbt.CompoundNBT nbt) {
        super.func_213281_b(nbt);
        // Only non-empty channels and positive orders are written; the read side treats missing
        // keys as empty or 0.
        if (this.hasSchrodingerChannel()) {
            nbt.func_74778_a(CHANNEL_NBT, this.getSchrodingerChannel());
        }
        if (this.hasPendingDropperSchrodingerChannel()) {
            nbt.func_74778_a(PENDING_DROPPER_CHANNEL_NBT, this.getPendingDropperSchrodingerChannel());
        }
        if (this.getSchrodingerLinkOrder() > 0) {
            nbt.func_74768_a(LINK_ORDER_NBT, this.getSchrodingerLinkOrder());
        }
        nbt.func_186854_a(CUBE_ID_NBT, this.func_110124_au());
    }

    @Override
    public void func_70037_a(net.minecraft.nbt.CompoundNBT nbt) {
        super.func_70037_a(nbt);
        // Missing keys reset each value to empty or 0, so no stale state survives a load.
        if (nbt.func_74764_b(CHANNEL_NBT)) {
            this.setSchrodingerChannel(nbt.func_74779_i(CHANNEL_NBT));
        } else {
            this.setSchrodingerChannel("");
        }
        if (nbt.func_74764_b(PENDING_DROPPER_CHANNEL_NBT)) {
            this.setPendingDropperSchrodingerChannel(nbt.func_74779_i(PENDING_DROPPER_CHANNEL_NBT));
        } else {
            this.setPendingDropperSchrodingerChannel("");
        }
        // The order is restored after the channel, so it would survive even without one; the check
        // below corrects that case.
        if (nbt.func_74764_b(LINK_ORDER_NBT)) {
            this.setSchrodingerLinkOrder(nbt.func_74762_e(LINK_ORDER_NBT));
        } else {
            this.setSchrodingerLinkOrder(0);
        }

        // Lockdown flags or command names in saved data wipe every channel value, as the tick
        // does.
        if (this.hasReservedCubeCommandState() || this.hasReservedCubeCommandChannelData()) {
            this.clearSchrodingerChannelForCubeCommand();
        } else if (!this.hasSchrodingerChannel()) {
            this.setSchrodingerLinkOrder(0);
        }
        this.clearVisibleSetupName();
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // The picked stack carries the channel as its display name.
        ItemStack stack = new ItemStack((IItemProvider) ItemInit.SCHRODINGERS_CUBE.get());
        if (this.hasSchrodingerChannel()) {
            stack.func_200302_a(new StringTextComponent(this.getSchrodingerChannel()));
        }
        return stack;
    }
}
