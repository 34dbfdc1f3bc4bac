/*
 * Stand-in for the real-time-communication SDK's local capture (cn.rongcloud.rtc.stream.local,
 * not served by any registry). There is no call audio here, so nothing is routed. Only the
 * members the app calls are here.
 */
package cn.rongcloud.rtc.stream.local;

public class RongRTCCapture {

    private static final RongRTCCapture INSTANCE = new RongRTCCapture();

    private RongRTCCapture() {
    }

    public static RongRTCCapture getInstance() {
        return INSTANCE;
    }

    /** Would route call audio to the speaker (true) or the earpiece/headset (false). */
    public void setEnableSpeakerphone(boolean enable) {
    }
}
