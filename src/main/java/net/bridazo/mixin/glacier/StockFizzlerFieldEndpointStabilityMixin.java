/*
 * Holds no code: a final class whose private constructor stops it from being instantiated.
 */
package net.bridazo.mixin.glacier;

public final class StockFizzlerFieldEndpointStabilityMixin {
    private StockFizzlerFieldEndpointStabilityMixin() {}
}
