// Stand-in for Mixin (not served): only what glacier uses.
package org.spongepowered.asm.mixin;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Shadow {
}
