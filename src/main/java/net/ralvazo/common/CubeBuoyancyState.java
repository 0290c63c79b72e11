/*
 * Exposes a single check of whether buoyancy is active this tick.
 */
package net.ralvazo.common;

public interface CubeBuoyancyState {
    boolean glacier$isBuoyancyActiveThisTick();
}
