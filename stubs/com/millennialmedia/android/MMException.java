/** Stand-in for the Millennial Media SDK: the error handed to a failed request. */
package com.millennialmedia.android;

public class MMException extends Exception {

    private final int code;

    MMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
