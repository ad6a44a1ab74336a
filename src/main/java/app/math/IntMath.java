/*
 * Gives Java callers integer max, min and clamp operations and builders for descending, stepped
 * and half-open integer ranges.
 */
package app.math;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Static facade: every call is passed unchanged to Kotlin's RangesKt, which defines the actual
 * behavior, including clamp.
 */
public final class IntMath {
	public static int max(int a, int b) {
		// coerceAtLeast(a, b) returns a when a >= b, else b; for example max(3, 7) gives 7.
		return RangesKt.coerceAtLeast(a, b);
	}
	public static int min(int a, int b) {
		return RangesKt.coerceAtMost(a, b);
	}
	public static long maxLong(long a, long b) {
		return RangesKt.coerceAtLeast(a, b);
	}
	public static int clamp(int value, int min, int max) {
		// coerceIn throws IllegalArgumentException when min is greater than max; clamp(12, 0, 10)
		// gives 10.
		return RangesKt.coerceIn(value, min, max);
	}
	public static IntProgression newPair(int left, int right) {
		// Counts down and includes both ends: newPair(5, 2) yields 5, 4, 3, 2.
		return RangesKt.downTo(left, right);
	}
	public static IntProgression withIndex(IntProgression pair, int index) {
		// The step must be positive, or RangesKt throws IllegalArgumentException.
		return RangesKt.step(pair, index);
	}
	public static IntRange newCounter(int start, int end) {
		// The end is excluded: newCounter(0, 3) yields 0, 1, 2, and an end at or below start gives
		// an empty range.
		return RangesKt.until(start, end);
	}
}
