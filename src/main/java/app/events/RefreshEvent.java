/*
 * A refresh request that is also a unit change. Since EventBus delivers to subscribers of a
 * superclass by default, UnitChangeEvent subscribers receive it as well.
 */
package app.events;

/** Asks the screens showing readings to refresh: the units screen posts it, so it is a unit change. */
public class RefreshEvent extends UnitChangeEvent {

    private final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
