package com.squareup.picasso;

/**
 * The app's helper placed in Picasso's package: it reaches the memory cache of a Picasso
 * instance, which Picasso keeps package-private.
 */
public final class PicassoTools {

    private PicassoTools() {
    }

    /**
     * Empties the memory cache of the given Picasso instance.
     */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
