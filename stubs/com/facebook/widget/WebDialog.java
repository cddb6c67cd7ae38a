/**
 * Stand-in for the Facebook Android SDK (3.x): web dialog with the feed builder. show() completes
 * at once: with an open session the listener gets a result Bundle holding a new "post_id", else a
 * FacebookException.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    private static int postCounter = 0;

    private final Session session;
    private final OnCompleteListener listener;

    private WebDialog(Session session, OnCompleteListener listener) {
        this.session = session;
        this.listener = listener;
    }

    public void show() {
        Bundle values = null;
        FacebookException error = null;
        if (session == null || !session.isOpened()) {
            error = new FacebookException("Attempted to use a Session that was not open.");
        } else {
            values = new Bundle();
            values.putString("post_id", nextPostId());
        }
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    private static synchronized String nextPostId() {
        postCounter++;
        return String.valueOf(postCounter);
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Session session;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, listener);
        }
    }
}
