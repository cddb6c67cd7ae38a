/*
 * Loads remote images through a Volley request queue that caches responses on disk in a "cps"
 * folder under the app cache directory, while the in-memory bitmap cache is disabled. loadImage
 * shows an image straight in an ImageView, with a progress drawable as both placeholder and error
 * image. preloadImage downloads an image only to fill the disk cache and reports the outcome to a
 * Listener.
 */
package com.seltarex.cps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.seltarex.remotevolley.HttpStackBuilder;

import java.io.File;

/**
 * This class is responsible for loading images.
 *
 */
public class CpsImageLoader {


    public interface Listener {
        void onImageLoaded();
        void onImageLoadFailed();
    }

    private static final String CACHE_DIR = "cps";
    private ImageLoader loader;

    public CpsImageLoader(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        Network network = new BasicNetwork(HttpStackBuilder.createHttpStack(context));
        // Two network dispatcher threads serve the queue; start() must run before any request from
        // the loader can be dispatched.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 2);
        queue.start();
        loader = new ImageLoader(queue, new NoImageCache());
    }


    public void loadImage(Context context, ImageView imageView, String imageUrl) {
        loader.get(imageUrl, ImageLoader.getImageListener(imageView,
                android.R.drawable.progress_indeterminate_horizontal,
                android.R.drawable.progress_indeterminate_horizontal));
    }

    public void preloadImage(String imageUrl, final Listener listener) {
        loader.get(imageUrl, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean immediate) {
                // On a memory miss, Volley's ImageLoader first calls onResponse synchronously with
                // immediate set and a null bitmap. NoImageCache makes that happen on every call,
                // so skipping it keeps success from being reported before the download finishes.
                if (!immediate) {
                    listener.onImageLoaded();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onImageLoadFailed();
            }
        });
    }

    /**
     * Implements a cache that does not store any images.
     */
    private static class NoImageCache implements ImageLoader.ImageCache {
        /**
         * Returning null makes every lookup miss memory, so each get goes to the request queue and
         * its disk cache.
         */
        @Override
        public Bitmap getBitmap(String s) {
            return null;
        }

        @Override
        public void putBitmap(String s, Bitmap bitmap) {

        }

    }
}
