// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    /**
     * Unlike Mixin, which throws CancellationException and marks the call cancelled, this stub
     * throws IllegalStateException and records nothing.
     */
    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("The call " + name + " is not cancellable");
        }
    }
}
