// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Redirect {
    String[] method() default {};
    At at();
    boolean remap() default true;
    int require() default -1;
}
