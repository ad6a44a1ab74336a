/*
 * Carries one StormBind set at construction. getStormBind hands back that same reference, which is
 * null if null was passed.
 */
package app.model.request;

import com.welbetec.android.model.StormBind;

public class StormBindEvent {

    private StormBind stormBind;

    public StormBindEvent(StormBind stormBind) {
        this.stormBind = stormBind;
    }

    public StormBind getStormBind() {
        return stormBind;
    }
}
