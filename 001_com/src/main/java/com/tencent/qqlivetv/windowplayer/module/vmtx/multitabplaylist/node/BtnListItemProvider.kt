/*
 * Adapter for button items that gives each item a stable id from its main text and a view type
 * from its view's type and subtype.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo
import com.tencent.qqlivetv.utils.TvVideoUtils
import app.ui.ModelRecycleAdapter
import app.viewconvert.ViewTypeCodec

internal class BtnListItemProvider : ModelRecycleAdapter<ItemInfo>() {
    override fun getItemId(position: Int, item: ItemInfo?): Long {
        val itemId = position.toLong()
        if (item == null) return itemId
        // Uses the already parsed LogoTextViewInfo if there is one, or else parses the raw view
        // bytes. A null view, a failed parse or a null mainText falls back to the position as the
        // id.
        val pickedId = item.view?.let { viewData ->
            (viewData.mData as? LogoTextViewInfo ?: TvVideoUtils.parseJce(LogoTextViewInfo::class.java, viewData.viewData))?.mainText?.hashCode()?.toLong()
        }
        return pickedId ?: itemId
    }

    override fun getItemViewType2(position: Int, item: ItemInfo?): Int {
        // A missing item or view is encoded with view type -1 and subtype 0.
        val view = item?.view
            ?: return ViewTypeCodec.encodeWithParams(0, -1, 0)
        return ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType)
    }
}
