// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.eventbus.api;

/** Marks an event type whose posting can be cancelled by a listener. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Inherited
@java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
public @interface Cancelable {
}
