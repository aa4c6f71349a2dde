/*
 * Provides one shared StatusBarItem whose initView does nothing. StateInterpreter checks for it by
 * reference and never stores it as a running item.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.view.ViewGroup;

public class NullStatusBarItem extends StatusBarItem {
    private static volatile NullStatusBarItem instance;

    private NullStatusBarItem() {
    }

    public static NullStatusBarItem getInstance() {
        // Double-checked locking on a volatile field. The local copy saves a second volatile read
        // on the fast path, and the recheck inside the lock stops two threads from each creating
        // an instance.
        NullStatusBarItem instance = NullStatusBarItem.instance;
        if (instance != null) {
            return instance;
        }

        synchronized (NullStatusBarItem.class) {
            instance = NullStatusBarItem.instance;
            if (instance != null) {
                return instance;
            }

            return NullStatusBarItem.instance = new NullStatusBarItem();
        }
    }

    @Override
    public void initView(ViewGroup viewGroup) {
    }
}
