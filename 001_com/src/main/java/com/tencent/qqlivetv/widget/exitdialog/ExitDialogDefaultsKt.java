/*
 * Supplies the fallback values behind ExitDialogPanel's default methods: empty title, subtitle and
 * button text, not dismissable, and an empty extras map, whatever panel is passed in.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import java.util.Collections;
import java.util.Map;

public final class ExitDialogDefaultsKt {

    public static String getTitle(ExitDialogPanel $this) {
        return "";
    }

    public static String getSubtitle(ExitDialogPanel $this) {
        return "";
    }

    public static String getButtonText(ExitDialogPanel $this) {
        return "";
    }

    public static boolean isDismissable(ExitDialogPanel $this) {
        return false;
    }

    public static Map getExtras(ExitDialogPanel $this) {
        return Collections.emptyMap();
    }
}
