// Stand-in for fastble's BleException (com.clj.fastble, not served): why a Bluetooth operation failed.
package com.clj.fastble.exception;

import java.io.Serializable;

/**
 * This is concrete and holds only a description; fastble's BleException is abstract, is reported
 * through subclasses such as OtherException, and also carries a code.
 */
public class BleException implements Serializable {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{description='" + description + "'}";
    }
}
