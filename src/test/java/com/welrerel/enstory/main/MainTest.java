/*
 * Tests MainActivity's pager and bottom navigation. Menu taps and page changes keep each other in
 * step, the study tab needs a login, the get-VIP button is hidden only for VIP users, and local
 * broadcasts move the pager and refresh the my page. startMain builds the activity, keeps its
 * pager and navigation view in fields and idles the main looper. tap clicks a menu item and idles
 * again, so the page change has run before any assertion.
 */
package com.welrerel.enstory.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MainTest extends AppTestBase {
    private MainActivity main;
    private ViewPager pager;
    private BottomNavigationView nav;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.home_vp);
        nav = main.findViewById(R.id.bottomView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int item) {
        main.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomNavigationAndPagerMoveTogether() {
        login("alice");
        startMain();
        // The menu items map to pages as vip 2, study 1 and home 0. Setting the page directly
        // selects the matching menu item in return.
        tap(R.id.fragment_vip_menu);
        assertEquals(2, pager.getCurrentItem());
        tap(R.id.fragment_study_menu);
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.fragment_home_menu);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(2);
        assertEquals(R.id.fragment_vip_menu, nav.getSelectedItemId());
        pager.setCurrentItem(1);
        assertEquals(R.id.fragment_study_menu, nav.getSelectedItemId());
        pager.setCurrentItem(0);
        assertEquals(R.id.fragment_home_menu, nav.getSelectedItemId());
    }

    @Test
    public void studyTabWithoutLoginOpensLogin() {
        startMain();
        // When logged out, the study item starts the login screen, and neither the page nor the
        // selected item moves away from home.
        tap(R.id.fragment_study_menu);
        assertEquals(LoginWXActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.fragment_home_menu, nav.getSelectedItemId());
    }

    @Test
    public void vipButtonIsHiddenForVipUsersOnly() {
        String[] accounts = {null, "alice", "vipuser"};
        int[] expected = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < accounts.length; i++) {
            // quitLogin runs before each round so that the previous account does not carry over,
            // and the null entry covers the logged-out case.
            AccountManager.getInstance().quitLogin();
            if (accounts[i] != null) {
                login(accounts[i]);
            }
            startMain();
            View button = main.findViewById(R.id.img_getvip);
            // The button is forced to INVISIBLE before a second of looper time passes. The
            // asserted value is therefore whatever the activity sets in that second, not the
            // layout default: VISIBLE for logged out and alice, GONE for vipuser.
            button.setVisibility(View.INVISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(accounts[i], expected[i], button.getVisibility());
        }
    }

    @Test
    public void localBroadcastsMoveThePagerAndRefreshMyPage() {
        startMain();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // ACIONT_JUMP_MY moves to page 2, where the nickname shows the logged-out text.
        // ACTION_UPDATE_USER after login changes it to alice, and ACTION_JUMP_HOME moves the pager
        // to page 1.
        broadcasts.sendBroadcast(new Intent("ACIONT_JUMP_MY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        TextView nickName = main.findViewById(R.id.nickNameText);
        assertEquals("点击登录", nickName.getText().toString());

        login("alice");
        broadcasts.sendBroadcast(new Intent("ACTION_UPDATE_USER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alice", nickName.getText().toString());

        broadcasts.sendBroadcast(new Intent("ACTION_JUMP_HOME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
