/*
 * Holds a per-cube configured weight, where 0 means no override.
 */
package net.ralvazo.common;

public interface CubeWeightState {
	float glacier$getConfiguredWeight();

	void glacier$setConfiguredWeight(float configuredWeight);
}
