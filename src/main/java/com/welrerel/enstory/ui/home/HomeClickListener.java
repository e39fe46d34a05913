package com.welrerel.enstory.ui.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.enstory.mvp.contract.HomePresenter;
import com.welrerel.enstory.banner.BannerPresenter;

    /**
     * One click handler for HomeFragment; action 0 handles a banner click, action 1 reloads the
     * data.
     */
    public final  class HomeClickListener implements View.OnClickListener {
    public final int action;
    final public Object fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                UMPostUtils instance = UMPostUtils.INSTANCE;
                // The fragment field is an Object and is cast on each use, so a non-HomeFragment
                // fails here.
                FragmentActivity requireActivity = ((HomeFragment) this.fragment).requireActivity();
                instance.onEvent(requireActivity, "banner_click");
                // The presenter may be null, in which case the click is still counted but nothing
                // else happens.
                HomePresenter presenter = HomeFragment.getPresenter((HomeFragment) this.fragment);
                if (presenter != null) {
                    FragmentActivity requireActivity2 = ((HomeFragment) this.fragment).requireActivity();
                     ((BannerPresenter)presenter).handleBannerClick(requireActivity2);
                    return;
                }
                return;
            case 1:
                // Reset, reload, then refresh the adapter; each step is skipped when its presenter
                // or adapter is null.
                HomePresenter presenter2 = HomeFragment.getPresenter((HomeFragment) this.fragment);
                if (presenter2 != null) {
                     ((BannerPresenter)presenter2).resetData();
                }
                HomePresenter presenter3 = HomeFragment.getPresenter((HomeFragment) this.fragment);
                if (presenter3 != null) {
                     ((BannerPresenter)presenter3).loadData();
                }
                RecyclerView.Adapter adapter = ((HomeFragment) this.fragment).getCourseAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                // Any action other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public HomeClickListener(int i, Object obj) {
        this.action = i;
        this.fragment = obj;
    }
}
