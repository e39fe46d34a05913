package com.welrerel.enstory;

import static org.junit.Assert.*;

import com.welrerel.enstory.bean.UserInfoEntity;
import com.welrerel.enstory.manager.AccountManager;
import com.welrerel.enstory.manager.AccountManager.LoginStateEnum;

import org.junit.After;
import org.junit.Test;

/** Plain JVM test of the VIP rules. */
public class AccountRulesTest {
    private static final long NOW = 1_700_000_000_000L;
    private static final long Y2100 = 4102444800000L;

    private static UserInfoEntity user(Long vipUntil) {
        UserInfoEntity user = new UserInfoEntity();
        user.getData().setUserValidityTime(vipUntil);
        user.setTimeStamp(NOW);
        return user;
    }

    private static LoginStateEnum state(boolean loggedIn, Long vipUntil) {
        App.sIsLogin = loggedIn;
        App.sUserInfoEntity = user(vipUntil);
        return AccountManager.getInstance().getLoginState();
    }

    @After
    public void logOut() {
        App.sIsLogin = false;
        App.sUserInfoEntity = new UserInfoEntity();
    }

    @Test
    public void loginStateFollowsVipTime() {
        assertEquals(LoginStateEnum.NOLOGIN, state(false, NOW + 1));
        assertEquals(LoginStateEnum.LOGIN, state(true, null));
        assertEquals(LoginStateEnum.LOGIN, state(true, NOW));
        assertEquals(LoginStateEnum.VIP, state(true, NOW + 1));
    }

    @Test
    public void permanentFrom2100() {
        assertTrue(user(Y2100).isAllOneVip());
        assertFalse(user(Y2100 - 1).isAllOneVip());
        assertTrue(user(Y2100 - 1).isVip());
    }

    @Test
    public void expiredOnlyAfterHavingVipTime() {
        App.sUserInfoEntity = user(NOW - 1);
        assertTrue(App.Companion.isAfterExpired());
        App.sUserInfoEntity = user(null);
        assertFalse(App.Companion.isAfterExpired());
        App.sUserInfoEntity = user(NOW + 1);
        assertFalse(App.Companion.isAfterExpired());
    }
}
