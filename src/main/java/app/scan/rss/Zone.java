/*
 * Holds a decoded value with its bar counts and the two end points of its span on row y. Equality
 * and hash use only the value, so zones at different positions with the same value count as
 * duplicates.
 */
package app.scan.rss;

import com.google.zxing.ResultPoint;

public final class Zone {

    private final int value;
    private final int[] counts;
    private final ResultPoint[] points;

    public Zone(int value, int[] counts, int left, int right, int y) {
        this.value = value;
        // The counts array is kept by reference, so later changes the caller makes to it show
        // through getCounts.
        this.counts = counts;
        this.points = new ResultPoint[]{
                new ResultPoint(left, y),
                new ResultPoint(right, y)
        };
    }

    public ResultPoint[] getPoints() {
        return points;
    }

    public int[] getCounts() {
        return counts;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if ( !(o instanceof Zone) ) {
            return false;
        }
        Zone other = (Zone) o;
        return this.value == other.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

}
