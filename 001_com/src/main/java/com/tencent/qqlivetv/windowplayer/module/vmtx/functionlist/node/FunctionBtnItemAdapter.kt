/*
 * Adapts ItemInfo buttons for the function panel's row. It derives item ids from each item's main
 * text, builds view types from the item's own view type and sub-type, and turns off focus scaling
 * on each bound holder that has a view model.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node

import app.ui.ModelRecycleAdapter
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder
import app.viewconvert.ViewTypeCodec

/**
 * 【功能】楼层中的按钮 的ListView的内部数据适配器
 */
internal class FunctionBtnItemAdapter : ModelRecycleAdapter<ItemInfo>() {
    /**
     * An item whose data is neither type, or whose mainText is null, uses its position as its id,
     * so index 3 gives 3L. Two items with the same text share an id.
     */
    override fun getItemId(realPosition: Int, itemInfo: ItemInfo?): Long {
        // LogoTextViewInfo、PosterViewInfo 以 mainText 的hash作为itemId，如果上面都匹配不到，就以 position 作为itemId
        return when (val dataInfo = itemInfo?.view?.mData) {
            is LogoTextViewInfo -> {
                dataInfo.mainText?.hashCode()?.toLong()
            }

            is PosterViewInfo -> {
                dataInfo.mainText?.hashCode()?.toLong()
            }

            else -> {
                null
            }
        } ?: realPosition.toLong()
    }

    override fun getItemViewType2(realPosition: Int, itemInfo: ItemInfo?): Int {
        val view = itemInfo?.view
        return if (view == null) {
            // Items without a view get view type -1 and sub-type 0.
            ViewTypeCodec.encodeWithParams(0, -1, 0)
        } else {
            ViewTypeCodec.encodeWithParams(0, view.viewType, view.subViewType)
        }
    }

    override fun onBindViewHolder(holder: ComponentViewHolder, realPosition: Int, itemInfo: ItemInfo?) {
        super.onBindViewHolder(holder, realPosition, itemInfo)
        holder.viewModel?.setFocusScaleEnabled(false)
    }
}
