/*
 * Tests study history. Courses opened from the home list are stored per user id as a JSON array,
 * with no repeats, and are swapped when the account changes. They are listed in the history tab,
 * cleared after a confirmation, and decide what a tap on a row starts. openMain waits for the four
 * home courses so that open can click rows by position. historyTab reselects the second page so
 * the tab reloads, and stored reads a user's saved row through JsonDao.
 */
package com.welrerel.enstory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welrerel.enstory.bean.CourseDo;
import com.welrerel.enstory.db.database.PicturebookDatabase;
import com.welrerel.enstory.db.entity.RequestPictureEntity;
import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.manager.StudyManager;
import com.welrerel.enstory.ui.LoginWXActivity;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.play.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class StudyHistoryTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView home;

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.findViewById(R.id.rv_course_list);
        // The home list fills in asynchronously, and the tests below click positions 0 to 3, so
        // all four rows must be present first.
        waitFor(() -> home.getAdapter().getItemCount() == 4);
    }

    private void open(int... positions) {
        for (int p : positions) row(home, p).performClick();
    }

    /** Shows the history tab (again) and returns its list. */
    private RecyclerView historyTab() {
        ViewPager pager = main.findViewById(R.id.home_vp);
        // Going to page 0 and back to page 1 makes the history page current again even if it
        // already was. The idle call then lets it update before its list is read.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.study_history_recyclerview);
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.course_name)).getText().toString();
    }

    private RequestPictureEntity stored(String userId) {
        return PicturebookDatabase.getDatabase(main).JsonDao().getJson(StudyManager.HISTORY, userId);
    }

    private void switchTo(String account) {
        AccountManager.getInstance().quitLogin();
        lastStarted();
        login(account);
    }

    @Test
    public void openedCoursesSavedOncePerUserNewestFirst() {
        login("alice");
        openMain();
        // Rows 0, 2 and 0 are opened, yet the stored ids are only c1 and c3, so reopening a course
        // does not add a second copy.
        open(0, 2, 0);
        CourseDo[] saved = new com.google.gson.Gson().fromJson(stored("u_alice").json, CourseDo[].class);
        assertEquals(Arrays.asList("c1", "c3"), Arrays.stream(saved).map(c -> c.courseId).toList());

        // Bob starts with an empty in-memory history and opens one course. Switching back to Alice
        // restores her two courses, not three, so Bob's course is not merged into hers.
        switchTo("bob");
        assertTrue(CourseHolder.Companion.getCourses().isEmpty());
        open(1);
        switchTo("alice");
        assertEquals(2, CourseHolder.Companion.getCourses().size());

        RecyclerView list = historyTab();
        assertEquals(2, list.getAdapter().getItemCount());
        // Both rows are checked by title, which fixes the tab's display order for these two
        // courses.
        assertEquals("第三课 家庭与朋友", name(list, 0));
        assertEquals("第一课 问候与介绍", name(list, 1));

        lastStarted();
        row(list, 1).performClick(); // logged in, not VIP: the free course alone
        Intent play = lastStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isfree", false));
        assertFalse(play.hasExtra("videoUrlList"));
    }

    @Test
    public void clearAfterConfirmation() {
        login("alice");
        openMain();
        open(0);
        RecyclerView list = historyTab();
        View empty = main.findViewById(R.id.study_history_empty_text);
        assertEquals(View.GONE, empty.getVisibility());

        // Only the dialog's positive button clears the history. After that the empty text shows,
        // the adapter holds nothing, and getJson finds no row for u_alice.
        main.findViewById(R.id.clear_txt).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(stored("u_alice"));
    }

    @Test
    public void rowTapsForVipAndLoggedOut() {
        login("vipuser");
        openMain();
        // The VIP user opens rows 1 and 3. A tap on history row 0 passes the video URLs of the
        // whole history list in its display order, course4 before course2, and not only the tapped
        // course.
        open(1, 3);
        RecyclerView list = historyTab();
        lastStarted();
        row(list, 0).performClick();
        Intent play = lastStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(server.baseUrl() + "files/course4.mp4", server.baseUrl() + "files/course2.mp4"),
                play.getStringArrayListExtra("videoUrlList"));

        // After logout, a tap on the same list row sends the user to the login screen instead of
        // the player.
        AccountManager.getInstance().quitLogin();
        row(list, 1).performClick();
        assertEquals(LoginWXActivity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
