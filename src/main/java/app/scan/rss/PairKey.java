/*
 * Immutable key of a start Location, an optional end Location and a Zone, with equals and hashCode
 * over those three that allow nulls, so it can index hash-based collections. The open flag is
 * stored but takes no part in equality, hashing or toString.
 */
package app.scan.rss;

final class PairKey {
    private final Zone bounds;
    private final Location end;
    private final boolean open;
    private final Location start;

    PairKey(Location start, Location end, Zone bounds, boolean open) {
        this.start = start;
        this.end = end;
        this.bounds = bounds;
        this.open = open;
    }

    private static boolean equalsOrNull(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    private static int hashOrZero(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    Zone getBounds() {
        return this.bounds;
    }

    Location getStart() {
        return this.start;
    }

    Location getEnd() {
        return this.end;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PairKey)) {
            return false;
        }
        PairKey pairKey = (PairKey) obj;
        return equalsOrNull(this.start, pairKey.start) && equalsOrNull(this.end, pairKey.end) && equalsOrNull(this.bounds, pairKey.bounds);
    }

    public boolean isEndless() {
        return this.end == null;
    }

    @Override
    public int hashCode() {
        // XOR makes the hash symmetric: swapping start and end gives the same hash, though equals
        // still tells the two keys apart. When start equals end, their hashes cancel and only
        // bounds remains.
        return (hashOrZero(this.start) ^ hashOrZero(this.end)) ^ hashOrZero(this.bounds);
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder("[ ").append(this.start).append(" , ").append(this.end).append(" : ");
        Zone zone = this.bounds;
        // A null zone prints as "null"; otherwise its getValue number is printed.
        return append.append(zone == null ? "null" : Integer.valueOf(zone.getValue())).append(" ]").toString();
    }
}
