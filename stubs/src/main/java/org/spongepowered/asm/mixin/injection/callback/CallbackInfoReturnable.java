// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) {
        super(name, cancellable);
        this.returnValue = returnValue;
    }

    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    /**
     * A non-Boolean return value gives false in this stub, unlike Mixin, whose cast throws
     * ClassCastException.
     */
    public boolean getReturnValueZ() {
        return returnValue instanceof Boolean && (Boolean) returnValue;
    }
}
