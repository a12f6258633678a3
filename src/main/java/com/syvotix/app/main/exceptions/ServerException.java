package com.syvotix.app.main.exceptions;

/**
 * A failed request as the managers report it to the screens: the code the connector gave and a
 * text to show.
 */
public class ServerException extends Exception {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
