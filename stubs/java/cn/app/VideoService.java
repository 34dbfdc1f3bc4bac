/*
 * Stand-in for the live-video playback service (cn.app.VideoService, a project-private module not
 * served by any registry). The real one plays the stream in a floating window; live video can't
 * be had here, so this bound Service only keeps whether a stream was opened and renders nothing.
 * Only the members the app calls are here.
 */
package cn.app;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class VideoService extends Service {

    private final MyBinder mBinder = new MyBinder();
    private boolean mOpen;

    /** Handed to the activities that bind; gives them the service. */
    public class MyBinder extends Binder {
        public VideoService getBinder() {
            return VideoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Opens the stream at {@code address}; here it is only recorded as open. */
    public void addData(Activity activity, String address) {
        mOpen = true;
    }

    /** True between addData and removeView. */
    public boolean isOpen() {
        return mOpen;
    }

    /** Closes the stream. */
    public void removeView() {
        mOpen = false;
    }
}
