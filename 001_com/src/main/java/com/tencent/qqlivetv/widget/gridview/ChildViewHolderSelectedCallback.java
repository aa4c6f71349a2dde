package com.tencent.qqlivetv.widget.gridview;

/**
 * A child selected listener, under the name some pages extend.
 */
public abstract class ChildViewHolderSelectedCallback extends OnChildSelectedListener {
}
