/*
 * Boxes one int passed to the constructor, in a private field with no getter.
 */
package app.model.request;

public class IntValueHolder {

    private int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
