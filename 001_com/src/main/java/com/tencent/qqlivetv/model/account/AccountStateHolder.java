package com.tencent.qqlivetv.model.account;

import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

/**
 * The account state pages check before account-bound actions (a channel menu's long press): 0 when
 * no user is signed in, 1 when one is.
 */
public class AccountStateHolder {
    private static final AccountStateHolder INSTANCE = new AccountStateHolder();

    public static AccountStateHolder getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin() ? 1 : 0;
    }
}
