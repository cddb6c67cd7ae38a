/*
 * Immutable pixel width that can only be made through the fullscreen factory method; AppDto
 * appends it to the image URL as the width parameter.
 */
package com.seltarex.cps.internal;

/**
 * The pixel width an image is requested in, so the server can answer a fitting size.
 */
public final class ImageSize {

    private final int width;

    private ImageSize(int width) {
        this.width = width;
    }

    /**
     * The size of a fullscreen campaign image shown the given number of pixels wide.
     */
    public static ImageSize createInstanceForFullscreen(int width) {
        return new ImageSize(width);
    }

    public int getWidth() {
        return width;
    }
}
