/** Stand-in for the Millennial Media SDK: the type of the ad passed to request listeners. */
package com.millennialmedia.android;

public interface MMAd {
}
