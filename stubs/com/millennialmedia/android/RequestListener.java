/** Stand-in for the Millennial Media SDK: request callbacks and their empty default. */
package com.millennialmedia.android;

public interface RequestListener {

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);

    void MMAdOverlayLaunched(MMAd ad);

    class RequestListenerImpl implements RequestListener {

        @Override
        public void requestCompleted(MMAd ad) {
        }

        @Override
        public void requestFailed(MMAd ad, MMException exception) {
        }

        @Override
        public void MMAdOverlayLaunched(MMAd ad) {
        }
    }
}
