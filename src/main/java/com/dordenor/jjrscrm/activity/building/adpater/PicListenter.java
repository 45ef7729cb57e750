/*
 * Listens to a ViewPager to make it wrap around and to forward page selections to a callback.
 * Scroll states update isAutoPlay, and on reaching idle the pager jumps without animation from the
 * last page to the first, or from the first to the last. An optional SwipeRefreshLayout is enabled
 * only while the pager is idle.
 */
package com.dordenor.jjrscrm.activity.building.adpater;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

public class PicListenter implements ViewPager.OnPageChangeListener {

    private ViewPager vp_picture;
    private PageChangeCallBack callback;
    boolean isAutoPlay = false;
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public PicListenter(Context context, ViewPager vp_picture,
                        PageChangeCallBack callback) {
        this.context = context;
        this.vp_picture = vp_picture;
        this.callback = callback;
    }

    public PicListenter(Context context, ViewPager vp_picture, SwipeRefreshLayout mSwipeRefreshLayout,
                        PageChangeCallBack callback) {
        this.context = context;
        this.vp_picture = vp_picture;
        this.callback = callback;
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        switch (arg0) {
            case ViewPager.SCROLL_STATE_IDLE:
                // The jump happens only when no settling phase has followed the latest drag. With
                // a single page the first branch just reselects page 0.
                if (vp_picture.getCurrentItem() == vp_picture.getAdapter()
                        .getCount() - 1
                        && !isAutoPlay) {
                    vp_picture.setCurrentItem(0, false);
                } else if (vp_picture.getCurrentItem() == 0 && !isAutoPlay) {
                    vp_picture.setCurrentItem(
                            vp_picture.getAdapter().getCount() - 1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isAutoPlay = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isAutoPlay = true;
                break;
        }
        // Turning refresh off while dragging or settling keeps a horizontal swipe from also
        // starting a pull-to-refresh.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(arg0 == ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // The callback has no null check, so both constructors need a non-null one.
        callback.onPageSelected(pos);
    }

    public interface PageChangeCallBack {
        public void onPageSelected(int pos);
    }

}
