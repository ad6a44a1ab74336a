/*
 * Holds one string from the constructor in a private field with no getter.
 */
package app.model.request;

public class StringValueHolder {

    private String value;

    public StringValueHolder(String str) {
        this.value = str;
    }
}
