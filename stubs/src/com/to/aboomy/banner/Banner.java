// Stand-in for the aboomy banner library's Banner: a ViewPager of created pages with an indicator.
package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private IndicatorView indicator;
    private HolderCreator creator;
    private ViewPager.OnPageChangeListener outerListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrent(position);
                }
            }
        });
    }

    /** Sets the indicator, shown along the bottom edge. */
    public Banner setIndicator(IndicatorView indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        int height = (int) (20 * getResources().getDisplayMetrics().density);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        PagerAdapter adapter = pager.getAdapter();
        indicator.setCount(adapter == null ? 0 : adapter.getCount());
        indicator.setCurrent(pager.getCurrentItem());
        return this;
    }

    /** Sets the page creator. */
    public Banner setHolderCreator(HolderCreator creator) {
        this.creator = creator;
        return this;
    }

    /** Lets the side pages show: multiWidth of each neighbour beyond a gap of pageMargin. */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        int padding = multiWidth + pageMargin;
        pager.setPadding(padding, 0, padding, 0);
        pager.setClipToPadding(false);
        pager.setPageMargin(pageMargin);
        return this;
    }

    /** Sets the page transformer. */
    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /** Sets the outer page-change listener, replacing an earlier one. */
    public Banner setOuterPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (outerListener != null) {
            pager.removeOnPageChangeListener(outerListener);
        }
        outerListener = listener;
        pager.addOnPageChangeListener(listener);
        return this;
    }

    /** Replaces the pages: one per item, made by the creator; goes back to the first page. */
    public Banner setPages(List<?> items) {
        final List<Object> pages = new ArrayList<Object>(items);
        // This adapter gives exactly one page per item and the stub never turns pages on its own,
        // unlike the library's Banner, which loops the pages and plays them automatically by
        // default.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = creator.createView(getContext(), position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(0, false);
        if (indicator != null) {
            indicator.setCount(pages.size());
            indicator.setCurrent(0);
        }
        return this;
    }
}
