/*
 * Holds an item view together with the page-relative and list-wide positions it was last bound to,
 * both NO_POSITION until the first bind.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.View;

public class DefaultViewHolder {

    public final View itemView;
    // 在绑定时记录位置，复用convertView时也会重新赋值
    public int viewPosition = RecyclerView.NO_POSITION;
    public int dataPosition = RecyclerView.NO_POSITION;

    public DefaultViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
