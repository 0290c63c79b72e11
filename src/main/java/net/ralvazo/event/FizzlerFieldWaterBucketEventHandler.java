/*
 * Holds no handlers; the private constructor keeps it from being instantiated.
 */
package net.ralvazo.event;

public final class FizzlerFieldWaterBucketEventHandler {
	private FizzlerFieldWaterBucketEventHandler() {
	}
}
