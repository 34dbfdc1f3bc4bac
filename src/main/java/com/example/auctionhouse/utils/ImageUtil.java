package com.example.auctionhouse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /** Options that show the given drawable while an image loads, and when it is missing or fails. */
    public static DisplayImageOptions getDisplayImageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(placeholder)
            .showImageForEmptyUri(placeholder)
            .showImageOnFail(placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    }

    /**
     * Decodes the picture at uri sampled down as the gallery results are: the sample size doubles
     * until half of each side fits in maxSize, so a 4000x3000 photo and 769 give 1000x750.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int cut = 1;
        while (options.outWidth / 2 / cut > maxSize || options.outHeight / 2 / cut > maxSize) {
            cut = cut * 2;
        }
        options.inSampleSize = cut;
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
