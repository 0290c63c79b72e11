// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin;

/**
 * Mixin keeps its annotations with class retention. These stubs keep them at run time, so
 * reflection can read them.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Mixin {
    Class<?>[] value() default {};
    String[] targets() default {};
    int priority() default 1000;
    boolean remap() default true;
}
