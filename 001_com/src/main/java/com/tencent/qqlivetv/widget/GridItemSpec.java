/*
 * Grid item type that adds nothing beyond ViewSizeInfo.
 */
package com.tencent.qqlivetv.widget;

import app.ui.component.ViewSizeInfo;

public interface GridItemSpec extends ViewSizeInfo {
}
