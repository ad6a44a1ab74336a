/*
 * Carries one name string, set once in the constructor, with no getter.
 */
package app.model.request;

public class BindStatusEvent {
    private String name;

    public BindStatusEvent(String name) {
        this.name = name;
    }
}
