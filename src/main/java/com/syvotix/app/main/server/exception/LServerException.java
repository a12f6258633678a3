package com.syvotix.app.main.server.exception;

/**
 * An error reply of the server: its negative code and its error text.
 */
public class LServerException extends Exception {
    private final int code;

    public LServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
