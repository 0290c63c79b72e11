/*
 * Wraps PortalPlacer.placePortal so tri-shot portals get placement rules of their own. A HEAD hook
 * hands the gun UUID, end and overwrite flags to TriShotPortalRuntime.beginPlacement, and a RETURN
 * hook calls endPlacement, so both redirects run inside that bracket. The first redirect widens
 * the set of portals the placer treats as same-gun bump candidates. The second narrows the set of
 * portals it may evict at the target by leaving out siblings the runtime protects.
 */
package net.bridazo.mixin.glacier;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalPlacer;
import net.bridazo.core.math.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortalPlacer.class, remap = false)
public abstract class TriShotPortalPlacementProtectionMixin {
    /**
     * Runs before any placement logic. require = 1 makes the mixin fail to apply if this exact
     * signature is not matched, instead of silently doing nothing.
     */
    @Inject(method = "placePortal(Lnet/minecraft/world/World;Lnet/bridazo/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/bridazo/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;)Lnet/bridazo/common/sorted/portal/PortalEntity;",
            at = @At("HEAD"),
            require = 1,
            remap = false)
    private static void glacier$beginTriShotPlacement(World level, PortalEnd end, String hue, UUID gunUuid,
                                                      Vec3 position, Direction face, Direction upDirection,
                                                      boolean ignoreNonFizzleWFPortals, boolean shouldOverwrite,
                                                      @Nullable Direction[] ignoredDirList, @Nullable ServerPlayerEntity player,
                                                      CallbackInfoReturnable<PortalEntity> cir) {
        TriShotPortalRuntime.beginPlacement(gunUuid, end, ignoreNonFizzleWFPortals, shouldOverwrite);
    }

    /**
     * Replaces the first Stream.filter call in placePortal (ordinal 0); the original predicate is
     * kept and only extended.
     */
    @Redirect(method = "placePortal(Lnet/minecraft/world/World;Lnet/bridazo/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/bridazo/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;)Lnet/bridazo/common/sorted/portal/PortalEntity;",
            at = @At(value = "INVOKE", target = "Ljava/util/stream/Stream;filter(Ljava/util/function/Predicate;)Ljava/util/stream/Stream;", ordinal = 0),
            require = 1,
            remap = false)
    private static Stream<PortalEntity> glacier$useNativeSameGunBumpRules(Stream<PortalEntity> stream, Predicate<PortalEntity> originalPredicate) {
        // Logical OR: a portal stays if the native rule accepts it or the runtime forces it in as
        // a sibling. This can only add portals and never drops one the native rule kept.
        return stream.filter(portal -> originalPredicate.test(portal) || TriShotPortalRuntime.shouldForceLogicalSiblingIntoBumpSet(portal));
    }

    /**
     * Replaces the second PortalEntity.getPortals call in placePortal (ordinal 1) with the same
     * query under a stricter predicate.
     */
    @Redirect(method = "placePortal(Lnet/minecraft/world/World;Lnet/bridazo/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/bridazo/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;)Lnet/bridazo/common/sorted/portal/PortalEntity;",
            at = @At(value = "INVOKE", target = "Lnet/bridazo/common/sorted/portal/PortalEntity;getPortals(Lnet/minecraft/world/World;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;", ordinal = 1),
            require = 1,
            remap = false)
    private static List<PortalEntity> glacier$protectTriShotSiblingFromForeignEviction(World level, AxisAlignedBB blockbox, Predicate<PortalEntity> originalPredicate) {
        // Logical AND with a negation: a portal is returned only if the native rule selects it and
        // the runtime does not protect it. For example, a portal the native rule would pick for
        // overwrite but which is a protected sibling is left out of the list.
        return PortalEntity.getPortals(level, blockbox, portal -> originalPredicate.test(portal)
                && !TriShotPortalRuntime.shouldProtectLogicalSiblingFromForeignOverwrite(portal));
    }

    /**
     * RETURN hooks run on every normal return of placePortal, including early ones, but not when
     * it throws. In that case endPlacement is not reached.
     */
    @Inject(method = "placePortal(Lnet/minecraft/world/World;Lnet/bridazo/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/bridazo/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;)Lnet/bridazo/common/sorted/portal/PortalEntity;",
            at = @At("RETURN"),
            require = 1,
            remap = false)
    private static void glacier$endTriShotPlacement(World level, PortalEnd end, String hue, UUID gunUuid,
                                                    Vec3 position, Direction face, Direction upDirection,
                                                    boolean ignoreNonFizzleWFPortals, boolean shouldOverwrite,
                                                    @Nullable Direction[] ignoredDirList, @Nullable ServerPlayerEntity player,
                                                    CallbackInfoReturnable<PortalEntity> cir) {
        TriShotPortalRuntime.endPlacement();
    }
}
