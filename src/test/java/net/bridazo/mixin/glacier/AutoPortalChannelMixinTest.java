/*
 * Checks that AutoPortalChannelMixin's channel survives a save and reload of an auto portal tile
 * entity, without Mixin weaving anything. WovenAutoPortal stands in for the woven class. It
 * forwards the channel accessors to an instance of the mixin and, after its save and load
 * overrides call super, reflectively invokes each @Inject hook whose method selectors name that
 * override. The test sets the channel through the hammer configuration, saves the portal to NBT,
 * loads that NBT into a fresh portal and compares the channel and gunUUID.
 */
package net.bridazo.mixin.glacier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;

import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.portal.AutoPortalChannelAccess;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The auto portal's channel hooks sit on the tile entity's real save and load. */
class AutoPortalChannelMixinTest {

    @Test
    void configuredChannelSurvivesSaveAndLoad() {
        GlacierStart.load();
        WovenAutoPortal portal = new WovenAutoPortal();
        // The channel is set through snapshot, edit and apply, the same route the hammer
        // configuration takes, rather than through the setter directly.
        CompoundNBT data = AutoPortalHammerConfiguration.snapshot(portal);
        data.func_74778_a(AutoPortalHammerConfiguration.CHANNEL_NBT, "test lab");
        AutoPortalHammerConfiguration.apply(StandInServer.player, portal, data);

        WovenAutoPortal loaded = new WovenAutoPortal();
        // Saving into a fresh compound runs the save hooks. Loading with a null block state then
        // runs the load hooks on the new portal.
        loaded.func_230337_a_(null, portal.func_189515_b(new CompoundNBT()));
        assertEquals("test lab", loaded.glacier$getAutoPortalChannel());
        // Comparing gunUUID shows that the base save and load still carry the tile entity's own
        // data alongside the channel.
        assertEquals(portal.gunUUID, loaded.gunUUID);
    }

    /**
     * An auto portal with AutoPortalChannelMixin joined in by hand (nothing weaves here): the access
     * methods, and at the end of save and load each hook whose selector names that method.
     */
    private static final class WovenAutoPortal extends AutoPortalTileEntity implements AutoPortalChannelAccess {
        /**
         * An empty anonymous subclass gives an instance of the mixin class, and that instance
         * holds the channel for this portal.
         */
        private final AutoPortalChannelMixin mixin = new AutoPortalChannelMixin() { };

        WovenAutoPortal() {
            super(null);
        }

        @Override
        public String glacier$getAutoPortalChannel() {
            return mixin.glacier$getAutoPortalChannel();
        }

        @Override
        public void glacier$setAutoPortalChannel(String channel) {
            mixin.glacier$setAutoPortalChannel(channel);
        }

        @Override
        public CompoundNBT func_189515_b(CompoundNBT nbt) {
            CompoundNBT out = super.func_189515_b(nbt);
            // This string must match an entry in the hook's @Inject method list character for
            // character; otherwise no hook runs and the channel is neither written nor read.
            hooks("func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;",
                    nbt, new CallbackInfoReturnable<>("save", false, out));
            return out;
        }

        @Override
        public void func_230337_a_(BlockState state, CompoundNBT nbt) {
            super.func_230337_a_(state, nbt);
            hooks("func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V",
                    state, nbt, new CallbackInfo("load", false));
        }

        private void hooks(String selector, Object... args) {
            for (Method hook : AutoPortalChannelMixin.class.getDeclaredMethods()) {
                Inject inject = hook.getAnnotation(Inject.class);
                // Hooks are matched by exact selector string, and the arguments are passed in a
                // fixed order: save passes nbt and the callback, and load passes state, nbt and
                // the callback. Each matching hook's parameters must follow that order.
                if (inject == null || !Arrays.asList(inject.method()).contains(selector)) continue;
                try {
                    hook.setAccessible(true);
                    hook.invoke(mixin, args);
                } catch (ReflectiveOperationException e) {
                    // Reflective failures, including an exception thrown inside a hook, surface as
                    // an AssertionError named after the hook.
                    throw new AssertionError(hook.getName(), e);
                }
            }
        }
    }
}
