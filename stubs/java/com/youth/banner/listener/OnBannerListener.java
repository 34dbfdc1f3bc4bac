/*
 * Stand-in for the banner library's 1.4 API (com.youth.banner, not served by any registry; the
 * served 2.x line has another API): listener.OnBannerListener, told which page was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** {@code position} is the index of the clicked picture in the list given to setImages. */
    void OnBannerClick(int position);
}
