/*
 * Tests the help pages. The VipHelpActivity link resolves through the declared intent filter and
 * opens the page with its title. The coupon help and about pages show their text, and the about
 * page's back view finishes the page. No AppTestBase is used here, so no server or login is set
 * up.
 */
package com.welrerel.enstory.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.welrerel.enstory.R;
import com.welrerel.enstory.ui.my.AboutActivity;
import com.welrerel.enstory.ui.my.CouponHelpActivity;
import com.welrerel.enstory.ui.my.VipHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void vipHelpOpensFromItsLink() {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://com.welrerel.enstory/VipHelpActivity"));
        // resolveActivity matches the ACTION_VIEW link against the declared filters. The resolved
        // name is then set as the explicit class, so buildActivity gets the same intent along with
        // its data.
        ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(VipHelpActivity.class.getName(), target.activityInfo.name);

        link.setClassName(context, target.activityInfo.name);
        Activity page = Robolectric.buildActivity(VipHelpActivity.class, link).setup().get();
        assertEquals("如何获取会员", text(page, R.id.page_title));
    }

    @Test
    public void couponHelpAndAboutShowTheirText() {
        Activity coupon = Robolectric.buildActivity(CouponHelpActivity.class).setup().get();
        assertEquals("如何获取优惠券", text(coupon, R.id.page_title));

        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("英语故事 1.0", text(about, R.id.page_text));
        // The back view must finish the about screen.
        about.findViewById(R.id.page_back).performClick();
        assertTrue(about.isFinishing());
    }
}
