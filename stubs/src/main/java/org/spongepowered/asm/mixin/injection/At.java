// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.injection;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface At {
    enum Shift { NONE, BEFORE, AFTER, BY }

    String id() default "";
    String value();
    String[] args() default {};
    String target() default "";
    Shift shift() default Shift.NONE;
    int by() default 0;
    int ordinal() default -1;
    int opcode() default -1;
    boolean remap() default true;
}
