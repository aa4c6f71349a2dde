/*
 * Final utility class holding a static bind method for a callback and view holder.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.widget.ItemViewHolder;

/**
 * 有些公共方法，放到这里
 */
public final class ViewModelUtils {

    public static void bind(ViewModelCallback vm, ItemViewHolder iv) {
    }
}
