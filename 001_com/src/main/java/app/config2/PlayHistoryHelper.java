package app.config2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ImageTag;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.metrics.MetricsManager;
import app.player.base.BasePlayerData;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryHelper {
    private static final String defaultLivePic = MetricsManager.getInstance().getSetting("history_live_default_pic");

    private static int qualityToIndex(String definition) {
        switch (definition) {
            case "fhd": return 0;
            default: return 1;
            case "hd": return 2;
            case "sd": return 3;
            case "uhd": return 4;
        }
    }

    public static boolean isPlayableLive(PlayerVideoInfo videoMeta) {
        if (videoMeta == null) return false;
        return videoMeta.isVipContent() && !TextUtils.isEmpty(videoMeta.sourceUrl)
                && TextUtils.equals(videoMeta.showName, Integer.toString(1));
    }

    public static VideoInfo makeVideoInfo(@NonNull PlayerVideoInfo videoMeta, @NonNull BasePlayerData<?> playData,
            boolean withTag, int sceneType) {
        VideoCollection videoCollection = videoMeta.getCollection();
        Video currentVideo = videoCollection == null ? null
                : videoCollection.getCurrentVideo();
        if (currentVideo == null) {
            return null;
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.pid = videoMeta.sourceUrl;
        videoInfo.c_title = videoMeta.getCollectionTitle();
        videoInfo.v_title = currentVideo.title;
        videoInfo.v_tl = Long.toString(playData.getAdjustedBuffered() / 1000);
        if (sceneType == 1
                || !TextUtils.isEmpty(videoMeta.getDataSource())) {
            videoInfo.c_cover_id = "";
        } else if (TextUtils.isEmpty(currentVideo.coverId)) {
            videoInfo.c_cover_id = videoCollection.id;
        } else {
            videoInfo.c_cover_id = currentVideo.coverId;
        }
        if (TextUtils.isEmpty(currentVideo.prePlayId) || !currentVideo.isPrePlay) {
            videoInfo.v_vid = currentVideo.vid;
        } else if (currentVideo.isPrePlay) {
            videoInfo.v_vid = currentVideo.prePlayId;
        }
        videoInfo.matchid = currentVideo.actors;
        videoInfo.competitionid = currentVideo.director;
        videoInfo.cateid = currentVideo.area;
        videoInfo.c_ep_num = Integer.toString(videoCollection.items.size());
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance()
                .getCurrentTimeSync() / 1000);
        if (playData.getDefinition() != null && playData.getDefinition().infoMap2 != null) {
            String definition = playData.getDefinition().currentName();
            videoInfo.iHD = qualityToIndex(definition);
        } else {
            TVCommonLog.e("PlayHistoryHelper", "HD is null");
        }

        if (videoMeta.isSeekable()) {
            videoInfo.isChildMode = 1;
        }

        if (!TextUtils.isEmpty(videoCollection.extraInfo)) {
            videoInfo.c_second_title = videoCollection.extraInfo;
        } else if (videoMeta.getPlayerIntent() != null) {
            videoInfo.c_second_title = videoMeta.getPlayerIntent().csSecondTitle;
        }

        if (videoCollection.isSingleType() && !TextUtils.equals(currentVideo.coverId, videoCollection.id)) {
            videoInfo.setHorizontalPic(currentVideo.genre);
            videoInfo.setVerticalPic(currentVideo.genre);
        } else {
            if (!TextUtils.isEmpty(videoCollection.coverImageUrl)) {
                videoInfo.setHorizontalPic(videoCollection.coverImageUrl);
            } else if (videoMeta.getPlayerIntent() != null) {
                videoInfo.setHorizontalPic(videoMeta.getPlayerIntent().hImageUrl);
            } else if (isPlayableLive(videoMeta)) {
                videoInfo.setHorizontalPic(defaultLivePic);
                videoInfo.setVerticalPic(defaultLivePic);
            }

            if (!TextUtils.isEmpty(videoCollection.updateInfo)) {
                videoInfo.setVerticalPic(videoCollection.updateInfo);
            } else if (videoMeta.getPlayerIntent() != null) {
                videoInfo.setVerticalPic(videoMeta.getPlayerIntent().vImageUrl);
            }
        }

        final int episodeCount = videoCollection.episodeCount;
        if (episodeCount != 0) {
            videoInfo.c_type = Integer.toString(episodeCount);
        } else if (videoMeta.getPlayerIntent() != null) {
            videoInfo.c_type = Integer.toString(videoMeta.getPlayerIntent().ctypeId);
        }

        List<ImageTag> imageTags = videoCollection.imageTags;
        if (imageTags != null && !imageTags.isEmpty()) {
            ImageTag imageTag = imageTags.get(0);
            videoInfo.v_imgtag = imageTag.getImageUrl();
        } else if (videoMeta.getPlayerIntent() != null) {
            videoInfo.v_imgtag = videoMeta.getPlayerIntent().imageTag;
        }
        if (withTag && !TextUtils.isEmpty(videoInfo.v_imgtag)) {
            OttTagImage ottTagImage = new OttTagImage();
            ottTagImage.height = 110;
            ottTagImage.width = 110;
            ottTagImage.tagImageTyp = 1;
            ottTagImage.strPicUrl = videoInfo.v_imgtag;
            ArrayList<OttTagImage> ottTagImages = new ArrayList<OttTagImage>();
            ottTagImages.add(ottTagImage);
            videoInfo.ottTags = ottTagImages;
            TVCommonLog.i("PlayHistoryHelper", "imgtag = " + videoInfo.v_imgtag);
        }

        if (videoMeta.getPlayerIntent() != null) { //有PlayIntent 才具备设置这两个字段的条件
            videoInfo.columnid = videoMeta.getPlayerIntent().columnId;
            videoInfo.otype = videoMeta.getPlayerIntent().oType;
        }

        videoInfo.platform = 8;
        videoInfo.sceneType = sceneType;
        TVCommonLog.i("PlayHistoryHelper", "makeVideoInfo.cid = "
                + videoInfo.c_cover_id + ",vid = "
                + currentVideo.vid + ",c_title = "
                + videoInfo.c_title + ",v_title = "
                + videoInfo.v_title + ",c_pic3_url = "
                + videoInfo.c_pic3_url + ",c_pic_url = "
                + videoInfo.c_pic_url + ",c_type =" + videoInfo.c_type
                + ",viewTime=" + videoInfo.viewTime + ",duration = "
                + videoInfo.v_tl + ",otype =" + videoInfo.otype
                + ",matchid=" + videoInfo.matchid
                + ",competitionid=" + videoInfo.competitionid
                + ",cateid=" + videoInfo.cateid + ",pid=" + videoInfo.pid);
        return videoInfo;
    }

}
