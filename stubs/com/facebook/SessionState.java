/** Stand-in for the Facebook Android SDK (3.x): the states a Session goes through. */
package com.facebook;

/**
 * Lacks the SDK's CREATED_TOKEN_LOADED, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED states.
 */
public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
