/*
 * Converts a possibly null Video into what the list adapters bind: an ItemInfo that carries report
 * info and extra keys, and a card model chosen by videoType. coverSize is the design size 90
 * converted to pixels by AutoDesignUtils.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node

import app.home.JceDeepCopy
import app.ui.VoiceControl2
import com.lanvenex.video.data.jce.baseCommObj.Video
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIType
import com.lanvenex.video.kit.AutoDesignUtils
import com.tencent.qqlivetv.utils.TvVideoUtils
import detail.DetailItemTypes
import java.util.ConcurrentModificationException
import java.util.HashMap

val coverSize = AutoDesignUtils.designpx2px(90F)

private fun buildDtReportInfo(video: Video?): DTReportInfo {
    // 复制视频的 dtReportInfo；复制时遇到并发修改则改用新建的空对象。
    val dtReportInfo = try {
        video?.let { JceDeepCopy.copyDTReportInfo(it.dtReportInfo) }
    } catch (ignore: ConcurrentModificationException) {
        null
    }
    // The fallback also covers a null video or a null copy result. Its list and maps start out
    // empty rather than null.
    return dtReportInfo ?: DTReportInfo().apply {
        experiments = ArrayList()
        reportData = HashMap()
        extraReportData = HashMap()
    }
}

fun buildItemInfo(video: Video?): ItemInfo {
    val itemInfo = ItemInfo()
    itemInfo.dtReportInfo = buildDtReportInfo(video)
    itemInfo.extraData = HashMap()
    // With a null video, the extras become type 0 and empty strings, so all four keys are always
    // written.
    val videoType = video?.videoType ?: 0
    val vid = video?.vid.orEmpty()
    val cid = video?.belongedCid.orEmpty()
    val title = video?.title.orEmpty()
    TvVideoUtils.setBoolExtra(itemInfo, "extra_data_key.from_video", true)
    TvVideoUtils.setIntExtra(itemInfo, "extra_data_key.video_type", videoType)
    TvVideoUtils.setStringExtra(itemInfo, "extra_data_key.vid", vid)
    TvVideoUtils.setStringExtra(itemInfo, "extra_data_key.cid", cid)
    // The voice key is built from the title, with null passed as the second argument.
    VoiceControl2.attachVoiceKey(itemInfo, null, title)
    return itemInfo
}

fun createCardModel(
    videoUiType: VideoUIType,
    video: Video?,
): Any {
    val baseType = videoUiType.value
    return when {
        // Type 5 goes to buildEpisodeItemData, and every other case, including a null video, goes
        // to buildEpisodeData. Either way, !! throws NullPointerException if the builder returns
        // null.
        video?.videoType == 5 -> DetailItemTypes.buildEpisodeItemData(video, baseType, true, false)!!

        else -> DetailItemTypes.buildEpisodeData(video, baseType, true)!!
    }
}
