/*
 * Three fixed view ids from the R resources, exposed under plain names.
 */
package com.tencent.qqlivetv.uikit;

import com.lanvenex.video.R;

public final class UiIds {
    public static final int FIRST_ID = R.id.item_mouse_longpress1;
    public static final int SECOND_ID = R.id.item_mouse_longpress2;
    public static final int THIRD_ID = R.id.item_mouse_longpress3;
}
