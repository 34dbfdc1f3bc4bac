/*
 * Stand-in for the ID-card camera library's 1.0 API (com.wildma.idcardcamera, not served by any
 * registry): CameraActivity, which takes a photo of one side of an ID card and returns its file
 * path. There is no camera here, so the activity ends at once with RESULT_CANCELED and no path.
 * Only the members the app calls are here.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {

    /** Request code the library starts the camera with. */
    private static final int REQUEST_CODE = 17;
    /** Extra with the side to photograph: 1 front, 2 back. */
    private static final String TAKE_TYPE = "take_type";
    /** Extra with the path of the photo taken. */
    private static final String IMAGE_PATH = "image_path";

    /** Starts the camera for {@code type} (1 front, 2 back) with request code 17. */
    public static void toCameraActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The photo path from a result intent, or null when there is none. */
    public static String getImagePath(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
