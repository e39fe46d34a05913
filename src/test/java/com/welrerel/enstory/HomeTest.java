package com.welrerel.enstory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrerel.enstory.db.database.PicturebookDatabase;
import com.welrerel.enstory.dialog.VipHelpDialog;
import com.welrerel.enstory.manager.StudyManager;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.play.PlayerActivity;
import com.welrerel.enstory.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backend.BackendServer;

public class HomeTest extends AppTestBase {
    private MainActivity main;

    private RecyclerView openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main.findViewById(R.id.rv_course_list);
    }

    private static TextView badge(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.free_txt);
    }

    /** The banner's pages in page order. */
    private List<View> bannerPages() {
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** Taps the view (after the banner's 1 s guard) and returns the activity it started. */
    private static Intent tap(View v) throws InterruptedException {
        Thread.sleep(1100);
        lastStarted();
        v.performClick();
        return lastStarted();
    }

    @Test
    public void courseListWithBadgesAndRetry() {
        server.stop();
        RecyclerView rv = openMain();
        View loading = main.findViewById(R.id.ll_loading);
        waitFor(() -> loading.getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());

        server = BackendServer.start(0);
        App.serverUrl = server.baseUrl();
        main.findViewById(R.id.btn_vip_how_get).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("免费", badge(rv, 0).getText().toString());
        assertEquals("VIP会员", badge(rv, 3).getText().toString());

        login("vipuser");
        RecyclerView vipRv = openMain();
        waitFor(() -> vipRv.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, badge(vipRv, 3).getVisibility());
    }

    @Test
    public void remoteBannersPlayAndJump() throws Exception {
        login("alice");
        RecyclerView rv = openMain();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        List<View> pages = bannerPages();

        Intent play = tap(pages.get(0));
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/course1.mp4", play.getStringExtra("videoUrl"));
        assertEquals("c1", CourseHolder.Companion.getCourses().get(0).courseId);
        assertTrue(PicturebookDatabase.getDatabase(main).JsonDao()
                .getJson(StudyManager.HISTORY, "u_alice").json.contains("\"c1\""));

        pages.get(1).performClick(); // within 1 s of the last tap: ignored
        assertNull(lastStarted());
        Intent jump = tap(pages.get(1));
        assertEquals("scheme://com.welrerel.enstory/AppWallActivity", jump.getDataString());
    }

    @Test
    public void defaultBannersWithoutServerBanners() throws Exception {
        server.banners.clear();
        login("alice");
        openMain();
        TextView name = main.findViewById(R.id.tv_course_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("第二课 数字与时间", name.getText().toString());
        List<View> pages = bannerPages();

        Intent help = tap(pages.get(0));
        assertEquals("scheme://com.welrerel.enstory/VipHelpActivity", help.getDataString());
        Intent play = tap(pages.get(1));
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/course2.mp4", play.getStringExtra("videoUrl"));
        assertTrue(play.getBooleanExtra("isfree", false));
        assertTrue(CourseHolder.Companion.getCourses().get(0).isFree);
    }

    @Test
    public void vipHelpDialogOnlyOnFirstHome() {
        openMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipHelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceHelper.PrefsStore.getBoolean("isshowvipcodedialog", false));
        openMain();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VipHelpDialog).count());
    }
}
