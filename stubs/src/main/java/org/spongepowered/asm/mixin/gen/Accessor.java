// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin.gen;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Accessor {
    String value() default "";
}
