/*
 * Attaches a contract that only records each ad flag asked for. It checks that onStart asks
 * TOUTIAO first and that each onFail moves to the next network in order: GDT, KS, then BAIDU.
 */
package com.welrerel.enstory.splash;

import static org.junit.Assert.assertEquals;

import com.vallelia.news.splashlibrary.contract.SplashContract;
import com.vallelia.news.splashlibrary.lifecycle.SplashLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashLifecycleTest {
    @Test
    public void asksTheAdNetworksInOrderAndStopsAfterBaidu() {
        List<String> asked = new ArrayList<>();
        SplashLifecycle lifecycle = new SplashLifecycle();
        lifecycle.onAttach(new SplashContract() {
            @Override public void loadAd(String flag, int w, int h) { asked.add(flag); }
            @Override public void showImageAd(String url, String id) { }
            @Override public void showDownloadAd(String fileUrl, String titleName, String packageName, String iconUrl, int idKey, String id) { }
            @Override public void showWebAd(String url, int idKey, String id) { }
        });
        lifecycle.onStart();
        assertEquals(Arrays.asList("TOUTIAO"), asked);
        // There are four failures but only three more flags, so after BAIDU fails no further
        // loadAd call is made.
        for (int i = 0; i < 4; i++) {
            lifecycle.onFail();
        }
        assertEquals(Arrays.asList("TOUTIAO", "GDT", "KS", "BAIDU"), asked);
    }
}
