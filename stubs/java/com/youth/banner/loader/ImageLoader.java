/*
 * Stand-in for the banner library's 1.4 API (com.youth.banner, not served by any registry; the
 * served 2.x line has another API): loader.ImageLoader, which the app subclasses to put one
 * picture into an ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the picture {@code path} (one element of Banner.setImages) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
