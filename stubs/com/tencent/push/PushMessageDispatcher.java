// Stand-in for the push SDK's PushMessageDispatcher: no push handlers are registered, so messages and keys go nowhere.
package com.tencent.push;

import android.content.Context;
import android.view.KeyEvent;

public class PushMessageDispatcher {
    private static final PushMessageDispatcher INSTANCE = new PushMessageDispatcher();

    public static PushMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /** Hands a received push message to its handler; with no handlers nothing takes it. */
    public void dispatch(Context context, String msgBody) {
    }

    /** Lets a push message shown over the given video take a key first; none is shown here. */
    public boolean dispatchKeyEvent(String vid, KeyEvent event) {
        return false;
    }

    public void onAccountChanged() {
    }
}
