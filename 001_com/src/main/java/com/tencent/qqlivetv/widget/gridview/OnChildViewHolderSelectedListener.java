package com.tencent.qqlivetv.widget.gridview;

/**
 * A child selected listener, under the name some grids register it by.
 */
public abstract class OnChildViewHolderSelectedListener extends OnChildSelectedListener {
}
