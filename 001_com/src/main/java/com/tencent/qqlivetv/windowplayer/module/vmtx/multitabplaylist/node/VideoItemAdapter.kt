/*
 * Adapts Video items to TvViewModel cards. The fixed VideoUIType and each item's videoType choose
 * the view type and card model. Binding builds the card through createCardModel and its ItemInfo
 * through buildItemInfo.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import detail.DetailItemTypes
import java.util.Objects
import app.ui.ModelRecycleAdapter
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel

/**
 * 视频列表 adapter：提供 item id、view type 与数据绑定。
 */
internal class VideoItemAdapter(
    private val videoUiType: com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType,
) : ModelRecycleAdapter<com.lanvenex.video.data.jce.baseCommObj.Video>() {

    override fun getItemId(position: Int, item: Video?): Long {
        // The id is the hash of vid and title, so two videos with equal vid and title get the same
        // id. A null item falls back to its position, for example 3L at position 3.
        return item?.let { Objects.hash(it.vid, it.title).toLong() } ?: position.toLong()
    }

    override fun getItemViewType2(position: Int, item: Video?): Int {
        val baseType = videoUiType.value
        return when {
            // A videoType equal to 5 selects the episode view type. Every other value, and a null
            // item, maps baseType to a poster type.
            item?.videoType == 5 -> DetailItemTypes.getEpisodeViewType(baseType, false)
            else -> DetailItemTypes.mapItemTypeToPosterType(baseType)
        }
    }

    override fun bindItem(position: Int, data: Video?, model: TvViewModel<*>) {
        val cardModel = createCardModel(videoUiType, data)
        val itemInfo = buildItemInfo(data)
        (model as TvViewModel<Any>).updateViewData(cardModel)
        model.setItemInfo(itemInfo)
    }

    /**
     * Same binding as bindItem; answers 1, the data being applied.
     */
    override fun bindItemReturnId(position: Int, data: Video?, model: TvViewModel<*>): Int {
        bindItem(position, data, model)
        return 1
    }

    override fun areContentsEqual(oldItem: Video?, newItem: Video?): Boolean {
        // Comparison is by identity, so a new instance with equal content counts as changed and is
        // bound again.
        return oldItem === newItem
    }
}
