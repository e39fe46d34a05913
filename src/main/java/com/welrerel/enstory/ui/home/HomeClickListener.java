/*
 * Click handler for the home screen that picks its work from an action code given at construction.
 * Action 0 records a banner click event and passes the click to the presenter as a
 * BannerPresenter. Action 1 resets and reloads the presenter's data, then refreshes the course
 * list adapter.
 */
package com.welrerel.enstory.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.enstory.mvp.contract.HomePresenter;
import com.welrerel.enstory.banner.BannerPresenter;

    public final  class HomeClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are handled; any other value reaches the default branch.
     */
    public final int action;
    final public HomeFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                UMPostUtils.INSTANCE.onEvent(this.fragment.requireActivity(), "banner_click");
                // With no presenter the event is still recorded but nothing else happens.
                HomePresenter presenter = HomeFragment.getPresenter(this.fragment);
                if (presenter != null) {
                     ((BannerPresenter)presenter).handleBannerClick(this.fragment.requireActivity());
                    return;
                }
                return;
            case 1:
                // The presenter is fetched and null-checked again before each call, so reset and
                // load are skipped separately when it is missing.
                HomePresenter presenterToReset = HomeFragment.getPresenter(this.fragment);
                if (presenterToReset != null) {
                     ((BannerPresenter)presenterToReset).resetData();
                }
                HomePresenter presenterToLoad = HomeFragment.getPresenter(this.fragment);
                if (presenterToLoad != null) {
                     ((BannerPresenter)presenterToLoad).loadData();
                }
                // The whole course list is redrawn after the reload call; a missing adapter skips
                // this.
                RecyclerView.Adapter adapter = this.fragment.getCourseAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                // throw null raises a NullPointerException, so an unknown action crashes on click.
                throw null;
        }
    }

    public HomeClickListener(int action, HomeFragment fragment) {
        this.action = action;
        this.fragment = fragment;
    }
}
