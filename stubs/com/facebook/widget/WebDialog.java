/**
 * Stand-in for the Facebook Android SDK (3.x): web dialog with the feed builder. show() completes
 * at once: with an open session the feed is posted (kept here, see getLastPost) and the listener
 * gets a result Bundle holding its new "post_id", else a FacebookException.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    private static int postCounter = 0;
    private static Bundle lastPost;

    private final Session session;
    private final OnCompleteListener listener;

    private final Bundle parameters;

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    /** The parameters of the feed posted last, or null. */
    public static synchronized Bundle getLastPost() {
        return lastPost;
    }

    public void show() {
        Bundle values = null;
        FacebookException error = null;
        if (session == null || !session.isOpened()) {
            error = new FacebookException("no open session");
        } else {
            values = new Bundle();
            // The post_id here is a process-wide counter written as text ("1", then "2", and so
            // on), not an id that Facebook issues.
            values.putString("post_id", post(parameters));
        }
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    private static synchronized String post(Bundle parameters) {
        lastPost = parameters;
        postCounter++;
        return String.valueOf(postCounter);
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }
}
