// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface At {
    enum Shift { NONE, AFTER }
    String value();
    String target() default "";
    Shift shift() default Shift.NONE;
    int ordinal() default -1;
    boolean remap() default true;
}
