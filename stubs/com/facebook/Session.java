/**
 * Stand-in for the Facebook Android SDK (3.x): a login session. Opening (sign-in) always succeeds
 * at once, without UI or network; every state change is reported to the session's callbacks on the
 * calling thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        Session oldSession;
        synchronized (Session.class) {
            oldSession = activeSession;
            activeSession = session;
        }
        if (oldSession != null && oldSession != session && !oldSession.isClosed()) {
            oldSession.close();
        }
    }

    /**
     * Opens a new session, makes it the active one and reports OPENED to the callback.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // allowLoginUI is ignored and an opened session is always returned; the SDK returns null
        // when it is false and no token is cached.
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return getState().isOpened();
    }

    public final boolean isClosed() {
        return getState().isClosed();
    }

    /**
     * Opens from any state, including an open or closed session, where the SDK throws
     * UnsupportedOperationException; OPENING and then OPENED are reported at once on this thread.
     */
    public final void openForRead(OpenRequest openRequest) {
        synchronized (this) {
            if (openRequest != null && openRequest.getCallback() != null) {
                callbacks.add(openRequest.getCallback());
            }
        }
        changeState(SessionState.OPENING);
        changeState(SessionState.OPENED);
    }

    public final void close() {
        if (!isClosed()) {
            changeState(SessionState.CLOSED);
        }
    }

    public final void closeAndClearTokenInformation() {
        close();
    }

    private void changeState(SessionState newState) {
        List<StatusCallback> toCall;
        synchronized (this) {
            state = newState;
            toCall = new ArrayList<StatusCallback>(callbacks);
        }
        for (StatusCallback callback : toCall) {
            callback.call(this, newState, null);
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        StatusCallback getCallback() {
            return callback;
        }
    }
}
