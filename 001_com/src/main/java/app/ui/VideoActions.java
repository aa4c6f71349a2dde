/*
 * Builds navigation Action objects from stored VideoInfo records, and copies stored tag image
 * lists into the tvVideoComm tag types. Each factory starts an Action with an empty argument map,
 * then checks the record's fields in a fixed order and lets the first match choose actionId and
 * arguments. IDs and titles go in as Values with valueType 3 and strVal, and the one integer
 * argument uses valueType 1 with intVal. fromPlayableVideo puts playability, scene, sports, column
 * and pid checks ahead of the same cover-or-vid fallback the other factories use. All methods are
 * static and keep no state.
 */
package app.ui;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.home.data.HomeHistoryDataUtils;

public class VideoActions {

    public static Action fromVideoInfo(VideoInfo video) {
        Action action = new Action();
        action.actionArgs = new HashMap<>();
        // 有合集id使用合集详情页
        if (!TextUtils.isEmpty(video.c_cover_id)) {
            action.actionId = 1;
            Value coverId = new Value();
            coverId.valueType = 3;
            coverId.strVal = video.c_cover_id;
            action.actionArgs.put("id", coverId);
            action.actionArgs.put("cover_id", coverId);
        } else if (!TextUtils.isEmpty(video.v_vid)) { // 播放该视频
            action.actionId = 7;
            Value videoId = new Value();
            videoId.valueType = 3;
            videoId.strVal = video.v_vid;
            Value videoName = new Value();
            videoName.valueType = 3;
            videoName.strVal = video.v_title;
            action.actionArgs.put("video_id", videoId);
            action.actionArgs.put("video_name", videoName);
        }
        return action;
    }

    /** 进入对应的合集 */
    public static Action fromVideoIndex(VideoInfo video, int index) {
        Action action = new Action();
        action.actionArgs = new HashMap<>();
        // 有合集id使用合集详情页
        if (!TextUtils.isEmpty(video.columnid) && video.iSubType == 1) {
            action.actionId = 17;
            Value coverId = new Value();
            coverId.valueType = 3;
            coverId.strVal = video.columnid;
            action.actionArgs.put("column_id", coverId);
            Value defaultIndex = new Value();
            defaultIndex.valueType = 3;
            defaultIndex.strVal = video.c_cover_id;
            action.actionArgs.put("default_index", defaultIndex);
        } else if (!TextUtils.isEmpty(video.c_cover_id)) {
            // 有cover_id，使用老版播放详情页
            action.actionId = 1;
            Value coverId = new Value();
            coverId.valueType = 3;
            coverId.strVal = video.c_cover_id;
            action.actionArgs.put("id", coverId);
        } else {
            // This branch runs even when v_vid is empty. The index argument is used only on this
            // path.
            action.actionId = 7;
            Value videoId = new Value();
            videoId.valueType = 3;
            videoId.strVal = video.v_vid;
            Value videoName = new Value();
            videoName.valueType = 3;

            if (!TextUtils.isEmpty(video.v_title)) {
                videoName.strVal = video.v_title;
            } else {
                videoName.strVal = video.c_title;
            }
            action.actionArgs.put("video_id", videoId);
            action.actionArgs.put("video_name", videoName);

            Value videoIndex = new Value();
            videoIndex.valueType = 1;
            videoIndex.intVal = index;
            action.actionArgs.put("video_index", videoIndex);
        }
        return action;
    }

    public static Action fromPlayableVideo(VideoInfo video) {
        Action action = new Action();
        action.actionArgs = new HashMap<>();

        // Unplayable records return at once with actionId 0 and a boolean history_not_playable
        // argument, so none of the later checks run.
        if (!video.canPlay()) {
            action.actionId = 0;
            TvVideoUtils.setBoolValue(action.actionArgs, "local_attr.history_not_playable", true);
            return action;
        }
        // sceneType 1 comes before every other check and carries only video_id.
        if (video.sceneType == 1) {
            action.actionId = 119;

            Value videoId = new Value();
            videoId.valueType = 3;
            videoId.strVal = video.v_vid;
            action.actionArgs.put("video_id", videoId);
            return action;
        }

        // sports
        if (!TextUtils.isEmpty(video.competitionid) && !TextUtils.isEmpty(video.matchid)) {
            action.actionId = 18;

            Value competitionId = new Value();
            competitionId.valueType = 3;
            competitionId.strVal = video.competitionid;

            Value matchId = new Value();
            matchId.valueType = 3;
            matchId.strVal = video.matchid;

            Value videoId = new Value();
            videoId.valueType = 3;
            videoId.strVal = video.v_vid;

            action.actionArgs.put("competition_id", competitionId);
            action.actionArgs.put("match_id", matchId);
            action.actionArgs.put("video_id", videoId);

            if (!TextUtils.isEmpty(video.cateid)) {
                Value cateid = new Value();
                cateid.valueType = 3;
                cateid.strVal = video.cateid;
                action.actionArgs.put("cateid", cateid);
            }

            return action;
        }

        // 有合集id使用合集详情页
        if (!TextUtils.isEmpty(video.columnid) && video.iSubType == 1) {
            action.actionId = 17;
            Value coverId = new Value();
            coverId.valueType = 3;
            coverId.strVal = video.columnid;
            action.actionArgs.put("column_id", coverId);
            Value defaultIndex = new Value();
            defaultIndex.valueType = 3;
            defaultIndex.strVal = video.c_cover_id;
            action.actionArgs.put("default_index", defaultIndex);

            return action;
        }

        // pid is checked after column and before cover. For example, a record with pid and
        // c_cover_id but no column gives 15 with only "pid".
        if (!TextUtils.isEmpty(video.pid)) {
            action.actionId = 15;

            Value albumId = new Value();
            albumId.valueType = 3;
            albumId.strVal = video.pid;
            action.actionArgs.put("pid", albumId);

            return action;
        }

        // 老版本合集
        if (!TextUtils.isEmpty(video.c_cover_id)) {
            action.actionId = 1;
            Value coverId = new Value();
            coverId.valueType = 3;
            coverId.strVal = video.c_cover_id;
            action.actionArgs.put("id", coverId);
        } else { // 播放单个视频
            action.actionId = 7;
            Value videoId = new Value();
            videoId.valueType = 3;
            videoId.strVal = video.v_vid;
            Value videoName = new Value();
            videoName.valueType = 3;

            if (!TextUtils.isEmpty(video.v_title)) {
                videoName.strVal = video.v_title;
            } else {
                videoName.strVal = video.c_title;
            }
            action.actionArgs.put("video_id", videoId);
            action.actionArgs.put("video_name", videoName);
        }
        return action;
    }


    public static ArrayList<OttTag> toOttTags(ArrayList<OttTagImage> ottTagImages) {
        // A null input gives a new empty list, not null. Each image maps one to one, and
        // tagImageTyp becomes tagPos.
        if (ottTagImages == null) {
            return new ArrayList<>();
        }
        ArrayList<OttTag> ottTags = new ArrayList<>();
        for (OttTagImage image : ottTagImages) {
            OttTag ottTag = new OttTag();
            ottTag.picUrl = image.strPicUrl;
            ottTag.tagPos = image.tagImageTyp;
            ottTag.height = image.height;
            ottTag.width = image.width;
            ottTags.add(ottTag);
        }
        return ottTags;
    }

    public static Action shortVideoTabAction() {
        Action action = new Action();
        action.actionArgs = new HashMap<>();
        action.actionId = 291;
        // The arguments are fixed, with sub_tab_id as the only entry, built as a string Value by
        // HomeHistoryDataUtils.
        action.actionArgs.put("sub_tab_id", HomeHistoryDataUtils.newStringValue("SHORT_VIDEO"));
        return action;
    }

    public static ArrayList<SquareTag> toSquareTags(ArrayList<com.tencent.qqlivetv.model.jce.Database.SquareTag> squareTags) {
        // Same null handling as toOttTags. Only picture URL, height and width are copied, and no
        // position field is set.
        if (squareTags == null) {
            return new ArrayList<>();
        }
        ArrayList<SquareTag> newSquareTags = new ArrayList<>();
        for (com.tencent.qqlivetv.model.jce.Database.SquareTag dbSquareTag : squareTags) {
            SquareTag newSquareTag = new SquareTag();
            newSquareTag.picUrl = dbSquareTag.strPicUrl;
            newSquareTag.height = dbSquareTag.height;
            newSquareTag.width = dbSquareTag.width;
            newSquareTags.add(newSquareTag);
        }
        return newSquareTags;
    }
}
