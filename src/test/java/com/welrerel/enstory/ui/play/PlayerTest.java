/*
 * Drives PlayerActivity with a TestScheduler in place of RxJava's computation scheduler, so the
 * player's progress checks run only when the test advances that clock. A non-VIP user on a paid
 * course is stopped by a PlayerMaskDialog after 30 s. Free courses and VIP users play on, and near
 * the end of a video the next entry in the passed URL list plays, or the activity closes after the
 * last one. tickAt is the single step used everywhere: seek, advance the clock one second, idle
 * the main looper.
 */
package com.welrerel.enstory.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.dialog.PlayerMaskDialog;
import com.welrerel.enstory.ui.main.MainActivity;
import com.welrerel.enstory.ui.my.VipHelpActivity;
import com.welrerel.enstory.ui.pay.BuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class PlayerTest extends AppTestBase {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetClock() {
        RxJavaPlugins.reset();
    }

    private PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    private static SimpleExoPlayer player(PlayerActivity activity) {
        // Reaches the activity's player through PlayerActivity.Companion.getPlayer.
        return PlayerActivity.Companion.getPlayer(activity);
    }

    /** Moves the player to ms and lets one progress tick through. */
    private void tickAt(SimpleExoPlayer player, long ms) {
        // The seek comes first so that the tick the clock releases sees the new position; the idle
        // then runs whatever that tick posted to the main thread.
        player.seekTo(ms);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 30.5 s lies just past the 30-second limit; playback must be paused with the mask showing.
     * Every mask button test calls this again to bring the mask back.
     */
    private Dialog maskAfter30s(SimpleExoPlayer player) {
        player.play();
        tickAt(player, 30_500);
        assertFalse(player.getPlayWhenReady());
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask instanceof PlayerMaskDialog && mask.isShowing());
        return mask;
    }

    /** Taps the home list's row at the position and opens the player it starts, once its file has loaded. */
    private PlayerActivity openFromHomeList(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rv_course_list);
        // The home list must hold its 4 courses before a row can be tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Called before the tap, so that the next call returns the start made by the row click.
        lastStarted();
        row(list, position).performClick();
        PlayerActivity activity = open(lastStarted());
        // A positive duration means the media file has loaded, so seeking is meaningful.
        waitFor(() -> player(activity).getDuration() > 0);
        return activity;
    }

    @Test
    public void homeListFreeCoursePlaysOnPaidCourseEndsInMaskWhoseButtonsWork() {
        login("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SimpleExoPlayer free = player(openFromHomeList(main, 0));
        assertEquals(Uri.parse(server.baseUrl() + "files/course1.mp4"), free.getCurrentMediaItem().playbackProperties.uri);
        // A free course plays past 30.5 s with no mask and keeps playing.
        tickAt(free, 30_500);
        assertTrue(free.getPlayWhenReady());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PlayerMaskDialog);

        PlayerActivity activity = openFromHomeList(main, 2);
        SimpleExoPlayer player = player(activity);
        // At 29 s, still under the limit, no mask appears.
        tickAt(player, 29_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PlayerMaskDialog);
        ShadowActivity shadow = shadowOf(activity);
        maskAfter30s(player).findViewById(R.id.btn_getvip).performClick();
        assertEquals(VipHelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        maskAfter30s(player).findViewById(R.id.btn_buyvip).performClick();
        ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The buy button starts BuyActivity for a result with request code 1001.
        assertEquals(1001, buy.requestCode);
        Dialog mask = maskAfter30s(player);
        mask.findViewById(R.id.img_retry_player).performClick();
        // Retry seeks back to 0, resumes playback and dismisses the mask.
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        assertFalse(mask.isShowing());
        mask = maskAfter30s(player);
        mask.findViewById(R.id.img_close).performClick();
        assertFalse(mask.isShowing());
        // Closing the mask dismisses it but leaves the player open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeVideoOrVipUserIsNotStopped() {
        // This intent has only the URL; the first player gets a copy with "isfree" set and runs
        // before login, the second runs after login as a VIP user.
        Intent paid = new Intent().putExtra("videoUrl", server.baseUrl() + "files/course3.mp4");
        SimpleExoPlayer free = player(open(new Intent(paid).putExtra("isfree", true)));
        tickAt(free, 30_500);
        login("vipuser");
        SimpleExoPlayer vip = player(open(paid));
        tickAt(vip, 30_500);
        assertTrue(free.getPlayWhenReady() && vip.getPlayWhenReady());
        // No dialog of any kind has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Moves a loaded player to half a second before its end and lets one progress tick through. */
    private void tickNearTheEnd(SimpleExoPlayer player) {
        waitFor(() -> player.getDuration() > 0);
        // 500 ms before the end falls inside the window in which the player moves on to the next
        // item.
        tickAt(player, player.getDuration() - 500);
    }

    @Test
    public void nearTheEndTheNextOfTheListPlaysAndAfterTheLastThePlayerCloses() {
        login("vipuser");
        String base = server.baseUrl() + "files/";
        // The list index 1 is course1, so the first jump near its end must bring course2, the last
        // entry; the second jump, past the last entry, closes the activity.
        PlayerActivity activity = open(new Intent().putExtra("videoUrl", base + "course1.mp4").putExtra("videoindex", 1)
                .putStringArrayListExtra("videoUrlList", new ArrayList<>(Arrays.asList(base + "course3.mp4", base + "course1.mp4", base + "course2.mp4"))));
        SimpleExoPlayer player = player(activity);
        tickNearTheEnd(player);
        assertEquals(Uri.parse(base + "course2.mp4"), player.getCurrentMediaItem().playbackProperties.uri);
        assertFalse(activity.isFinishing());
        tickNearTheEnd(player);
        assertTrue(activity.isFinishing());
    }
}
