/*
 * Extends the shared Constants with a default mirror display size, read once from
 * DisplayUtil.getScreenSize() when the class is initialized.
 */
package com.tencent.qqlive.projection;

import android.graphics.Point;

import com.lanvenex.projection.common.util.Constants;
import com.tencent.qqlive.projection.utils.DisplayUtil;

public class ProjectionConstants extends Constants {

    public static final Point MIRROR_DEFAULT_DISPLAY_SIZE = DisplayUtil.getScreenSize();
}
