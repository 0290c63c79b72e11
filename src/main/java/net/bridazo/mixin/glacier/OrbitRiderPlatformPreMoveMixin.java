/*
 * Has no members and cannot be instantiated; its only constructor is private.
 */
package net.bridazo.mixin.glacier;

public final class OrbitRiderPlatformPreMoveMixin {
    private OrbitRiderPlatformPreMoveMixin() {
    }
}
