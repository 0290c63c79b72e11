// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface ModifyVariable {
    String[] method() default {};
    At at();
    int ordinal() default -1;
    boolean argsOnly() default false;
    boolean remap() default true;
    int require() default -1;
}
