/*
 * Each constant keeps its numeric code, and valueOf(int) maps a code back to its constant; it sits
 * beside the enum's built-in valueOf(String).
 */
package com.welbetec.android.api.utils;

/**
 * The HTTP status codes the backend answers with, so a failed call can keep its status next to the
 * error body (HttpResult.getStatusCode).
 */
public enum HttpStatus {
    OK(200),
    CREATED(201),
    NO_CONTENT(204),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    METHOD_NOT_ALLOWED(405),
    INTERNAL_SERVER_ERROR(500);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    /**
     * Throws IllegalArgumentException for a code not listed here.
     */
    public static HttpStatus valueOf(int code) {
        // Scans the nine constants in declaration order: 404 gives NOT_FOUND, while 302 reaches
        // the throw.
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        throw new IllegalArgumentException("No HttpStatus for code " + code);
    }
}
