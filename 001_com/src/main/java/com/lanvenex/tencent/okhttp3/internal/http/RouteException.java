/*
 * Wraps an IOException in a checked exception and tracks a current cause. a(e) tries to attach the
 * previous cause to e as a suppressed exception, then makes e current, and c() returns the latest
 * one. Throwable.addSuppressed is looked up once by reflection; if that lookup fails, a(e) still
 * replaces the cause but nothing is attached.
 */
package com.lanvenex.tencent.okhttp3.internal.http;

import android.annotation.SuppressLint;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RouteException extends Exception {
    private static final Method c;

    static {
        Method m;
        try {
            m = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
        } catch (Exception e) {
            m = null;
        }

        c = m;
    }

    private IOException b;

    public RouteException(IOException cause) {
        super(cause);
        b = cause;
    }

    @SuppressLint("NewApi")
    private void b(IOException from, IOException to) {
        // When the lookup failed this does nothing, and failures of the reflective call are
        // swallowed, so a(e) never throws from here.
        if (c != null) {
            try {
                ReflectMonitor.invoke(c, from, to);
            } catch (InvocationTargetException | IllegalAccessException e) {
                // Do nothing.
            }
        }
    }

    public void a(IOException e) {
        b(e, b);
        b = e;
    }

    public IOException c() {
        return b;
    }
}
