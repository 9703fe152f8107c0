package com.evbetor.app.exception;

/**
 * An error the server (or the app for it) answers with a code and a message, e.g. -199 "not
 * logged in", 10501 "chapter needs subscribing", 11601 "balance too low".
 */
public class ApiErrorException extends RuntimeException {
    private final int code;

    public ApiErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
