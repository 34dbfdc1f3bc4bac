/*
 * Stand-in for the real-time-communication SDK's local capture (cn.rongcloud.rtc.stream.local,
 * not served by any registry). There is no call audio here, so it only keeps the speakerphone
 * choice. Only the members the app calls are here.
 */
package cn.rongcloud.rtc.stream.local;

public class RongRTCCapture {

    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    private volatile boolean mSpeakerphone;

    private RongRTCCapture() {
    }

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    /** Routes call audio to the speaker (true) or the earpiece/headset (false). */
    public void setEnableSpeakerphone(boolean enable) {
        mSpeakerphone = enable;
    }
}
