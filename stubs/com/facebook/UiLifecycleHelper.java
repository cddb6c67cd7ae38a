/**
 * Stand-in for the Facebook Android SDK (3.x): ties the active Session to an activity's lifecycle.
 * onCreate makes sure an active session exists (a new, unopened one if there is none).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;

    /**
     * The callback is dropped, whereas the SDK's helper attaches it to the active session, so here
     * it hears no state changes.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in needs no login activity here, so no result is expected.
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
