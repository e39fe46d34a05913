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

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.dialog.PlayerMaskDialog;
import com.welrerel.enstory.ui.my.VipHelpActivity;
import com.welrerel.enstory.ui.pay.BuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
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
        return PlayerActivity.Companion.getPlayer(activity);
    }

    /** Moves the player to ms and lets one progress tick through. */
    private void tickAt(SimpleExoPlayer player, long ms) {
        player.seekTo(ms);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog maskAfter30s(SimpleExoPlayer player) {
        player.play();
        tickAt(player, 30_500);
        assertFalse(player.getPlayWhenReady());
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask instanceof PlayerMaskDialog && mask.isShowing());
        return mask;
    }

    @Test
    public void trialOfPaidVideoEndsInMaskWhoseButtonsWork() {
        String url = server.baseUrl() + "files/course3.mp4";
        PlayerActivity activity = open(new Intent().putExtra("videoUrl", url).putExtra("isfree", false));
        SimpleExoPlayer player = player(activity);
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().playbackProperties.uri);
        tickAt(player, 29_000);
        assertNull(ShadowDialog.getLatestDialog());

        ShadowActivity shadow = shadowOf(activity);
        maskAfter30s(player).findViewById(R.id.btn_getvip).performClick();
        assertEquals(VipHelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        maskAfter30s(player).findViewById(R.id.btn_buyvip).performClick();
        ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(1001, buy.requestCode);
        Dialog mask = maskAfter30s(player);
        mask.findViewById(R.id.img_retry_player).performClick();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        assertFalse(mask.isShowing());
        mask = maskAfter30s(player);
        mask.findViewById(R.id.img_close).performClick();
        assertFalse(mask.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeVideoOrVipUserIsNotStopped() {
        Intent paid = new Intent().putExtra("videoUrl", server.baseUrl() + "files/course3.mp4");
        SimpleExoPlayer free = player(open(new Intent(paid).putExtra("isfree", true)));
        tickAt(free, 30_500);
        login("vipuser");
        SimpleExoPlayer vip = player(open(paid));
        tickAt(vip, 30_500);
        assertTrue(free.getPlayWhenReady() && vip.getPlayWhenReady());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A 5-second WAV file, which the player can measure. */
    private static String wav(String name) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(40_044).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(40_036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(40_000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".wav");
        Files.write(file.toPath(), b.array());
        return Uri.fromFile(file).toString();
    }

    @Test
    public void nearTheEndTheNextOfTheListPlaysAndAfterTheLastThePlayerCloses() throws IOException {
        String second = wav("second"), last = wav("last");
        PlayerActivity activity = open(new Intent().putExtra("videoUrl", second).putExtra("isfree", true).putExtra("videoindex", 1)
                .putStringArrayListExtra("videoUrlList", new ArrayList<>(Arrays.asList("file:///first.mp4", second, last))));
        SimpleExoPlayer player = player(activity);
        waitFor(() -> player.getDuration() == 5000);
        tickAt(player, 4500);
        assertEquals(Uri.parse(last), player.getCurrentMediaItem().playbackProperties.uri);
        assertFalse(activity.isFinishing());
        waitFor(() -> player.getDuration() == 5000);
        tickAt(player, 4500);
        assertTrue(activity.isFinishing());
    }
}
