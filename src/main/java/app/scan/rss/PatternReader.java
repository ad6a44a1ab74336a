/*
 * Base for one-dimensional readers that owns fixed-size scratch arrays and has static helpers to
 * adjust bar counts and match them against known patterns. The arrays are allocated once per
 * reader, and the getters hand out those same instances, so contents carry over between calls and
 * subclasses fill and read them in place.
 */
package app.scan.rss;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class PatternReader extends OneDReader {

    private final int[] counters;
    private final int[] pattern;
    private final float[] errors;
    private final float[] scratchErrors;
    private final int[] evenPattern;
    private final int[] oddPattern;

    protected PatternReader() {
        this.counters = new int[4];
        this.pattern = new int[8];
        this.errors = new float[4];
        this.scratchErrors = new float[4];
        // The even and odd arrays each take half of the eight-element pattern, so they hold four
        // entries each.
        this.evenPattern = new int[pattern.length / 2];
        this.oddPattern = new int[pattern.length / 2];
    }

    /**
     * Lowers the count with the smallest error, taking the first index on ties; errorPattern must
     * be at least as long as countPattern. Errors {0.1, -0.3, 0.2} decrement index 1.
     */
    protected static void decrementLeastError(int[] countPattern, float[] errorPattern) {
        float smallestError = errorPattern[0];
        int position = 0;

        for (int i = 1; i < countPattern.length; i++) {
            float errorVal = errorPattern[i];

            if (errorVal < smallestError) {
                smallestError = errorVal;
                position = i;
            }
        }
        countPattern[position]--;
    }

    /**
     * Mirror of decrementLeastError: it raises the count with the largest error, taking the first
     * index on ties.
     */
    protected static void incrementMaxError(int[] countPattern, float[] errorPattern) {
        float maxError = errorPattern[0];
        int position = 0;

        for (int i = 1; i < countPattern.length; i++) {
            float errorVal = errorPattern[i];

            if (errorVal > maxError) {
                maxError = errorVal;
                position = i;
            }
        }
        countPattern[position]++;
    }

    protected static boolean isBalancedPattern(int[] counters) {
        int firstPairSum = counters[0] + counters[1];
        // Share of the first two counters in the total width must lie in the accepted range
        float ratio = (float) firstPairSum / (counters[2] + firstPairSum + counters[3]);

        // For counters {3,8,1,1}, 11/13 ≈ 0.846 passes, then max 8 < min 1 × 10, so the result is
        // true. An all-zero array gives 0/0, which is NaN, and fails this test.
        if (ratio >= 0.7916667F && ratio <= 0.89285713F) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;

            for (int counter : counters) {
                if (counter > max) {
                    max = counter;
                }
                if (counter < min) {
                    min = counter;
                }
            }

            if (max < min * 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose variance is below 0.2, with 0.45 allowed per bar, rather than
     * scanning for the lowest variance; it throws NotFoundException when no pattern qualifies.
     */
    protected static int findBestPattern(int[] pattern, int[][] patterns)
            throws NotFoundException {

        for (int i = 0; i < patterns.length; i++) {
            if (patternMatchVariance(pattern, patterns[i], 0.45F) < 0.2F) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getPattern() {
        return pattern;
    }

    protected final int[] getCounters() {
        return counters;
    }

    protected final int[] getOddPatterns() {
        return oddPattern;
    }

    protected final float[] getScratchErrors() {
        return scratchErrors;
    }

    protected final int[] getEvenPatterns() {
        return evenPattern;
    }

    protected final float[] getErrors() {
        return errors;
    }

}
