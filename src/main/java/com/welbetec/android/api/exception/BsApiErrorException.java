/*
 * Checked exception whose four constructors pass the message and cause straight to Exception, so
 * callers must catch or declare it.
 */
package com.welbetec.android.api.exception;

public class BsApiErrorException extends Exception {
    public BsApiErrorException() {
    }

    public BsApiErrorException(String message) {
        super(message);
    }

    public BsApiErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public BsApiErrorException(Throwable cause) {
        super(cause);
    }
}
