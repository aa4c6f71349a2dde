/*
 * Base callback whose onBindItem does nothing, so subclasses override it to react to a bound
 * holder at a position.
 */
package com.lanvenex.video.widget.component;

import com.tencent.qqlivetv.widget.RecyclerView;

public class ComponentItemListener {

    public void onBindItem(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int pos) {}
}
