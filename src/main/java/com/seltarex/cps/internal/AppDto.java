/*
 * Campaign app whose fields are filled by gson from the server JSON. getFullScreenImageUrl appends
 * the wanted width as a query parameter, choosing '?' or '&' by whether the URL already has a
 * query. It answers null when the JSON has no image URL.
 */
package com.seltarex.cps.internal;

/**
 * An app promoted by CPS, read from JSON such as
 * {"packageName": "com.example.game", "fullScreenImageUrl": "https://cps.example/images/game.jpg"}.
 */
public class AppDto {

    private String packageName;
    private String fullScreenImageUrl;

    /**
     * The package name the store page is opened for.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * The campaign image URL with the wanted width as its "width" query parameter.
     */
    public String getFullScreenImageUrl(ImageSize size) {
        if (fullScreenImageUrl == null) {
            return null;
        }
        // For example, "img.jpg" with width 720 gives "img.jpg?width=720", and "img.jpg?v=2" gives
        // "img.jpg?v=2&width=720".
        char separator = fullScreenImageUrl.indexOf('?') < 0 ? '?' : '&';
        return fullScreenImageUrl + separator + "width=" + size.getWidth();
    }
}
