/*
 * Empty, uninstantiable class whose only member is a private constructor.
 */
package net.bridazo.mixin.glacier;

public final class FizzlerWaterPathMixin {
    private FizzlerWaterPathMixin() {
    }
}
