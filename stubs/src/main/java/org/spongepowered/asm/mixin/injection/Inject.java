// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection;

import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Inject {
    String[] method() default {};
    At[] at();
    boolean cancellable() default false;
    LocalCapture locals() default LocalCapture.NO_CAPTURE;
    boolean remap() default true;
    int require() default -1;
}
