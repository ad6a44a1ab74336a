/*
 * Pairs an account string with a remember flag, both set at construction and exposed by no getter.
 */
package app.model.request;

public class DeviceFollowEvent {
    private String account;
    private boolean remember;

    public DeviceFollowEvent(String account, boolean remember) {
        this.account = account;
        this.remember = remember;
    }
}
