/** Stand-in for the Millennial Media SDK: an ad request carrying no targeting. */
package com.millennialmedia.android;

public class MMRequest {

    public MMRequest() {
    }
}
