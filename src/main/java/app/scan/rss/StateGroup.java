/*
 * Holds its own copy of a list of PairKey items, with a count and an ordered flag. Equality and
 * hashing use the list, in order, plus the flag, but not the count.
 */
package app.scan.rss;

import java.util.ArrayList;
import java.util.List;

final class StateGroup {
    private final int count;
    private final boolean ordered;
    private final List<PairKey> items;

    StateGroup(List<PairKey> items, int count, boolean ordered) {
        // Copying means later changes to the caller's list do not alter this group, though
        // getItems hands out this copy itself.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.ordered = ordered;
    }

    List<PairKey> getItems() {
        return this.items;
    }

    int getCount() {
        return this.count;
    }

    boolean itemsEqual(List<PairKey> list) {
        // Compares only the list, ignoring the ordered flag that equals also checks.
        return this.items.equals(list);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StateGroup)) {
            return false;
        }
        StateGroup stateGroup = (StateGroup) obj;
        return this.items.equals(stateGroup.getItems()) && this.ordered == stateGroup.ordered;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.ordered).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + this.items + " }";
    }
}
