/*
 * Logs in as alice, checks that the settings screen shows that nickname, then taps logout and
 * expects the login state to be NOLOGIN and the screen to be finishing.
 */
package com.welrerel.enstory.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welrerel.enstory.AppTestBase;
import com.welrerel.enstory.R;
import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.ui.Setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends AppTestBase {
    @Test
    public void showsTheNicknameAndLogsOut() {
        login("alice");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("alice", ((TextView) setting.findViewById(R.id.setting_nickname)).getText().toString());

        setting.findViewById(R.id.setting_logout).performClick();
        assertEquals(AccountManager.LoginStateEnum.NOLOGIN, AccountManager.getInstance().getLoginState());
        assertTrue(setting.isFinishing());
    }
}
