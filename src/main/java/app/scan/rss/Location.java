/*
 * Immutable pair of ints used as a value: equality compares both fields, and toString prints them
 * as first(second), for example 4(7).
 */
package app.scan.rss;

public class Location {

    private final int first;
    private final int second;

    public Location(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return second;
    }

    public final int getFirst() {
        return first;
    }

    @Override
    public final boolean equals(Object o) {
        if ( !(o instanceof Location) ) {
            return false;
        }
        Location other = (Location) o;
        return first == other.first && second == other.second;
    }

    @Override
    public final int hashCode() {
        // XOR mixes both fields, so swapped pairs collide: (3,5) and (5,3) both hash to 6.
        return first ^ second;
    }

    @Override
    public final String toString() {
        return first + "(" + second + ')';
    }

}
