/*
 * Extends the cube dropper tile entity for Schrodinger's cubes. On an egg click, the HEAD hook
 * notes whether the egg spawns a Schrodinger's cube and captures its trimmed custom name. The TAIL
 * hook then strips stale channel, name and lock keys from entityNBT and writes back either one
 * lock flag or a pending channel from that name; the two unique fields carry this state from HEAD
 * to TAIL of one onEggClick call. The fizzle hook replaces the default fizzle for droppers
 * tracking such cubes. Opening the dropper activates pending channels.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.ralvazo.init.EntityInit;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CubeDropperTileEntity.class, remap = false)
public abstract class CubeDropperSchrodingerChannelMixin {
    @Unique
    private boolean glacier$dropperEggWasSchrodingersCube = false;

    @Unique
    private String glacier$capturedSchrodingerDropperChannel = "";

    @Shadow
    public CompoundNBT entityNBT;

    @Shadow
    public List<UUID> entityUUIDs;

    @Inject(method = "onEggClick", at = @At("HEAD"), require = 0)
    private void glacier$captureSchrodingerChannelBeforeEggShrink(ItemStack egg, PlayerEntity player, CallbackInfo ci) {
        // Reset at the start of every call so a previous click's capture cannot leak into this
        // one, even when an early return below fires.
        this.glacier$dropperEggWasSchrodingersCube = false;
        this.glacier$capturedSchrodingerDropperChannel = "";

        if (egg == null || egg.func_190926_b() || !(egg.func_77973_b() instanceof SpawnEggItem)) {
            return;
        }

        // The type is read using the egg's tag. Any type other than the Schrodinger's cube leaves
        // the flag false and the channel empty.
        EntityType<?> type = ((SpawnEggItem) egg.func_77973_b()).func_208076_b(egg.func_77978_p());
        if (type != EntityInit.SCHRODINGERS_CUBE.get()) {
            return;
        }

        this.glacier$dropperEggWasSchrodingersCube = true;
        // Without a custom name the channel stays empty, and the TAIL hook then writes no pending
        // channel.
        if (egg.func_82837_s()) {
            this.glacier$capturedSchrodingerDropperChannel = egg.func_200301_q().getString().trim();
        }
    }

    @Inject(method = "onEggClick", at = @At("TAIL"), require = 0)
    private void glacier$storeSchrodingerChannelAsPendingAfterEntityNbtCreated(ItemStack egg, PlayerEntity player, CallbackInfo ci) {
        // Needs entityNBT to exist after the original method has run. When it is null, or the egg
        // was not a Schrodinger's cube, nothing is changed.
        if (!this.glacier$dropperEggWasSchrodingersCube || this.entityNBT == null) {
            return;
        }

        // Every channel, name and lock key is cleared first, so at most one of them is written
        // back below for this egg.
        this.entityNBT.func_82580_o("SchrodingerChannel");
        this.entityNBT.func_82580_o("PendingSchrodingerChannel");
        this.entityNBT.func_82580_o("SchrodingerLinkOrder");
        this.entityNBT.func_82580_o("CustomName");
        this.entityNBT.func_82580_o("CustomNameVisible");
        this.entityNBT.func_82580_o("GlacierDisabled");
        this.entityNBT.func_82580_o("GlacierUngrabbable");
        this.entityNBT.func_82580_o("GlacierCollisionDisabled");

        String requested = this.glacier$capturedSchrodingerDropperChannel == null
            ? "" : this.glacier$capturedSchrodingerDropperChannel.trim();
        // The checks run in order and only the first match writes a key. For example, a name that
        // isDisableName accepts sets only GlacierDisabled and no channel. Other cube command names
        // write nothing, and any remaining non-empty name becomes PendingSchrodingerChannel.
        if (CubeLockdown.isDisableName(requested)) {
            this.entityNBT.func_74757_a("GlacierDisabled", true);
        } else if (CubeLockdown.isUngrabbableName(requested)) {
            this.entityNBT.func_74757_a("GlacierUngrabbable", true);
        } else if (CubeLockdown.isCollisionName(requested)) {
            this.entityNBT.func_74757_a("GlacierCollisionDisabled", true);
        } else if (!CubeLockdown.isCubeCommandName(requested) && !requested.isEmpty()) {
            this.entityNBT.func_74778_a("PendingSchrodingerChannel", requested);
        }

        ((CubeDropperTileEntity) (Object) this).func_70296_d();
        // The capture fields are emptied after use, leaving them blank between calls.
        this.glacier$dropperEggWasSchrodingersCube = false;
        this.glacier$capturedSchrodingerDropperChannel = "";
    }

    @Inject(method = "fizzleFirstCube", at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$fizzleOnlyReleasedSchrodingerCube(CallbackInfo ci) {
        CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
        World world = self.func_145831_w();
        // Client worlds and a missing or empty UUID list fall through to the original fizzle.
        if (!(world instanceof ServerWorld) || this.entityUUIDs == null || this.entityUUIDs.isEmpty()) {
            return;
        }

        ServerWorld serverWorld = (ServerWorld) world;
        List<UUID> stale = new ArrayList<>();
        UUID releasedId = null;
        SchrodingersCube releasedCube = null;
        boolean schrodingerDropper = false;

        // The scan stops at the first Schrodinger's cube found outside the dropper. UUIDs that no
        // longer resolve to an entity are collected as stale, but only those met before the break.
        for (UUID uuid : this.entityUUIDs) {
            if (uuid == null) {
                continue;
            }
            Entity entity = serverWorld.func_217461_a(uuid);
            if (entity == null) {
                stale.add(uuid);
                continue;
            }
            if (!(entity instanceof SchrodingersCube)) {
                continue;
            }

            schrodingerDropper = true;
            if (!CubeDropperStateHelper.isInsideDropper(entity)) {
                releasedId = uuid;
                releasedCube = (SchrodingersCube) entity;
                break;
            }
        }

        // A list with no loaded Schrodinger's cube keeps the default fizzle, and its stale UUIDs
        // are not pruned here.
        if (!schrodingerDropper) {
            return;
        }

        // Stale IDs are removed only after the loop, so the list is not changed while it is being
        // iterated.
        this.entityUUIDs.removeAll(stale);
        if (releasedCube != null) {
            // A cube that is already fizzling is not restarted, but it is still removed from the
            // list.
            if (!releasedCube.isFizzling()) {
                releasedCube.startFizzling();
            }
            this.entityUUIDs.remove(releasedId);
        }
        self.func_70296_d();
        // Cancelling skips the original fizzle even when no released cube was found, so cubes
        // still inside the dropper are never fizzled by this path.
        ci.cancel();
    }

    @Inject(method = "openDropper", at = @At("TAIL"), require = 0)
    private void glacier$activateSchrodingerChannelAfterReleaseCubeSelected(CubeDropperBlock dropperBlock, CallbackInfo ci) {
        CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
        World world = self.func_145831_w();
        if (!(world instanceof ServerWorld) || this.entityUUIDs == null || this.entityUUIDs.isEmpty()) {
            return;
        }

        ServerWorld serverWorld = (ServerWorld) world;
        // Unlike the fizzle hook, this loop skips UUIDs that no longer resolve, without removing
        // them.
        for (UUID uuid : this.entityUUIDs) {
            if (uuid == null) {
                continue;
            }
            Entity entity = serverWorld.func_217461_a(uuid);
            if (!(entity instanceof SchrodingersCube)) {
                continue;
            }

            // A cube qualifies when it is out of the dropper or inside an open one. A cube still
            // inside a closed dropper keeps its channel pending.
            if (!CubeDropperStateHelper.isInsideDropper(entity) || CubeDropperStateHelper.isInsideOpenDropper(entity)) {
                ((SchrodingersCube) entity).activatePendingDropperSchrodingerChannel();
            }
        }
    }
}
