/*
 * Carries the newly picked avatar over the event bus to screens that show it.
 */
package app.events;

/** The user picked a new avatar. */
public class AvatarChangedEvent {

    private final String avatar;

    public AvatarChangedEvent(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
