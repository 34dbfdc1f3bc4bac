/*
 * One shared instance records each BaseActivity passed to onActivityCreate. It holds them through
 * weak references, so a recorded screen can still be garbage collected once it is finished.
 */
package com.example.auctionhouse.app;

import com.example.auctionhouse.act.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the screens as they are created.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    /**
     * Entries are added only through onActivityCreate. A cleared reference stays in the list, with
     * get() returning null.
     */
    private final List<WeakReference<BaseActivity>> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void onActivityCreate(BaseActivity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
