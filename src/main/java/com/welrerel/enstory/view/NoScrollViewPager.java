/*
 * A ViewPager whose swipe handling is switched off by the private noScroll flag. When the flag is
 * true, touches are neither intercepted nor consumed, so the user cannot drag between pages.
 */
package com.welrerel.enstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true and nothing in this class changes it, so both touch methods take their
     * return-false branch.
     */
    private boolean noScroll = true;
    public NoScrollViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    //触摸无效
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll){
            return false;
        }else {
            return super.onInterceptTouchEvent(event);
        }
    }

    //滑动无效
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll){
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }
}
