package com.example.auctionhouse.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {
    /** Options that show the given drawable while an image loads, and when it is missing or fails. */
    public static DisplayImageOptions getDisplayImageOptions(int placeholder) {
        // Caches in memory and on disk, so a picture shown once loads from the cache the next
        // time.
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(placeholder)
            .showImageForEmptyUri(placeholder)
            .showImageOnFail(placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    }
}
