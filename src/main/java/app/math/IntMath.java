package app.math;

/**
 * Static facade: every call is passed unchanged to IntMathBase, which defines the actual behavior,
 * including clamp.
 */
public final class IntMath extends IntMathBase {
	public static int max(int a, int b) {
		return IntMathBase.max(a, b);
	}
	public static int min(int a, int b) {
		return IntMathBase.min(a, b);
	}
	public static long maxLong(long a, long b) {
		return IntMathBase.maxLong(a, b);
	}
	public static int clamp(int value, int min, int max) {
		return IntMathBase.clamp(value, min, max);
	}
	public static IntPair newPair(int left, int right) {
		return IntMathBase.newPair(left, right);
	}
	public static IntPair withIndex(IntPair pair, int index) {
		return IntMathBase.withIndex(pair, index);
	}
	public static IntCounter newCounter(int start, int end) {
		return IntMathBase.newCounter(start, end);
	}
}
