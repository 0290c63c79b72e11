/*
 * Takes over PortalCommand.closePortal when it is asked to close end NONE of a gun id registered
 * as a tri-shot root, so one command removes the primary and secondary portals of that pair
 * together with the tertiary portal kept under companionUuid. It reports success with the
 * double-close message and returns 1 only if at least one portal was removed; otherwise no result
 * is set and the original command runs. With require = 0 the hook may match nothing without
 * failing.
 */
package net.bridazo.mixin.glacier;

import java.util.UUID;

import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.command.CommandSource;
import net.minecraft.util.text.TranslationTextComponent;
import net.bridazo.common.commands.PortalCommand;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portal.PortalPair;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortalCommand.class, remap = false)
public abstract class TriShotPortalCommandCloseMixin {
    @Inject(method = "closePortal(Lnet/minecraft/command/CommandSource;Ljava/util/UUID;Lnet/bridazo/common/sorted/portal/PortalEnd;)I", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void glacier$closeWholeTriShot(CommandSource source, UUID root, PortalEnd end, CallbackInfoReturnable<Integer> cir) {
        if (end != PortalEnd.NONE || !TriShotPortalRuntime.isRegisteredRoot(root)) return;

        PortalManager manager = PortalManager.getInstance();
        PortalPair pair = manager.getPair(root);
        // The tertiary portal is looked up on its own, as the PRIMARY end of the companion id's
        // pair.
        PortalEntity tertiary = manager.get(TriShotPortalRuntime.companionUuid(root), PortalEnd.PRIMARY);

        boolean found = false;
        if (pair != null) {
            if (pair.has(PortalEnd.PRIMARY)) {
                pair.get(PortalEnd.PRIMARY).func_70106_y();
                found = true;
            }
            if (pair.has(PortalEnd.SECONDARY)) {
                pair.get(PortalEnd.SECONDARY).func_70106_y();
                found = true;
            }
        }

        // Only a tertiary entity for which func_70089_S returns true counts as found.
        if (tertiary != null && tertiary.func_70089_S()) {
            tertiary.func_70106_y();
            found = true;
        }

        // Nothing was closed here; let the original command handler run.
        if (!found) return;

        source.func_197030_a(new TranslationTextComponent("commands.bridazo.portal.close.double.success"), true);
        cir.setReturnValue(1);
    }
}
