/*
 * Carries the playable id and report info used to start a video, built through a self-typed
 * generic Builder so that a subclass's builder keeps its own type across chained setters. The
 * static append helpers write strings, action maps, action values and playable ids into a
 * StringBuilder as brace-wrapped, semicolon-separated text, and they sort map keys so equal
 * content gives equal text. buildExternalParam turns the id into a start request only when the id
 * matches the playlist's vid and has a usable start point.
 */
package app.detailcover;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;

import java.util.ArrayList;
import java.util.Collections;

import playback.control.BasePlaylist;

/**
 * 播放参数的基类
 */
public class PlayParamBase {
    private final PlayableID playableId;
    private final DTReportInfo reportInfo;
    private String cacheKey = null;

    /**
     * Both values are copied from the builder once and are final, so later setter calls on the
     * builder do not change this object.
     */
    protected PlayParamBase(Builder<?> builder) {
        this.playableId = builder.playableId;
        this.reportInfo = builder.reportInfo;
    }

    /**
     * Wraps the string in braces with a trailing semicolon: "abc" becomes "{abc;}", and a null
     * string gives "{null;}" because StringBuilder writes null that way.
     */
    public static void appendString(StringBuilder builder, String s) {
        builder.append("{");
        builder.append(s);
        builder.append(';');
        builder.append('}');
    }

    /**
     * The key list is copied before sorting so the map's own list keeps its order; keys b and a
     * come out as "{a->…;b->…;}", and a null map or a null key list gives "{}".
     */
    public static void appendActionMap(StringBuilder builder, ActionValueMap actionMap) {
        builder.append("{");
        if (actionMap != null) {
            ArrayList<String> keys = actionMap.getKeyList();
            if (keys != null) {
                keys = new ArrayList<>(keys);
                Collections.sort(keys);
                for (String key : keys) {
                    ActionValue actionValue = actionMap.get(key);
                    builder.append(key);
                    builder.append("->");
                    appendActionValue(builder, actionValue);
                    builder.append(';');
                }
            }
        }
        builder.append('}');
    }

    /**
     * Writes "{ordinal;value}" with the value type's ordinal first. Array elements follow one
     * another, each in its own braces, with no separator. Objects recurse through appendActionMap,
     * a null array or an unmatched type writes "null", and a null value gives "{}".
     */
    public static void appendActionValue(StringBuilder builder, ActionValue value) {
        builder.append("{");
        if (value != null) {
            int type = value.getValueType();
            builder.append(type);
            builder.append(';');
            if (type == ActionValue.ValueType.VT_STRING.ordinal()) {
                builder.append(value.getStrVal());
            } else if (type == ActionValue.ValueType.VT_INT.ordinal()) {
                builder.append(value.getIntVal());
            } else if (type == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                builder.append(value.getFloatVal());
            } else if (type == ActionValue.ValueType.VT_BOOL.ordinal()) {
                builder.append(value.isBooVal());
            } else if (type == ActionValue.ValueType.VT_ARRAY.ordinal()) {
                ActionValueList arrVal = value.getArrVal();
                if (arrVal == null) {
                    builder.append("null");
                } else {
                    for (int i = 0; i < arrVal.size(); i++) {
                        appendActionValue(builder, arrVal.get(i));
                    }
                }
            } else if (type == ActionValue.ValueType.VT_OBJECT.ordinal()) {
                ActionValueMap objVal = value.getObjVal();
                appendActionMap(builder, objVal);
            } else {
                builder.append("null");
            }
        }
        builder.append('}');
    }

    /**
     * Fields go in the order idType, cid, vid, midSubVid, startMillis, each followed by a
     * semicolon, so a null id ("{}") can be told apart from an id with empty fields.
     */
    public static void appendPlayableId(StringBuilder builder, PlayableID id) {
        builder.append("{");
        if (id != null) {
            builder.append(id.idType);
            builder.append(';');
            builder.append(id.cid);
            builder.append(';');
            builder.append(id.vid);
            builder.append(';');
            builder.append(id.midSubVid);
            builder.append(';');
            builder.append(id.startMillis);
            builder.append(';');
        }
        builder.append('}');
    }

    public PlayableID getPlayableId() {
        return playableId;
    }

    public DTReportInfo getReportInfo() {
        return reportInfo;
    }

    public String getExtraId() {
        return null;
    }

    public String getExtraName() {
        return null;
    }

    public long getLastPosition() {
        return 0;
    }

    /**
     * The video with the id's vid and cid; returns null when there is no playable id.
     */
    public Video toVideo() {
        if (getPlayableId() == null) return null;
        Video video = new Video();
        video.setVid(getPlayableId().vid);
        video.cid = getPlayableId().cid;
        return video;
    }

    /**
     * Returns null when there is no id, when its vid is empty or differs from the playlist's vid,
     * or when startMillis is negative and there is no sub-vid. For vid "v1" on a playlist with vid
     * "v1", startMillis -1 and sub-vid "s1", the request is still built, carrying -1 and "s1". The
     * playlist is read only once the vid is non-empty.
     */
    public PlayExternalParam buildExternalParam(BasePlaylist collection) {
        final PlayableID playableId = getPlayableId();
        if (playableId == null) return null;

        if (TextUtils.isEmpty(playableId.vid)
                || !TextUtils.equals(playableId.vid, collection.getVid())) return null;

        if (playableId.startMillis < 0 && TextUtils.isEmpty(playableId.midSubVid)) return null;

        return new PlayExternalParam(playableId.vid, playableId.startMillis,
                false, playableId.midSubVid);
    }

    /**
     * A subclass declares itself as Builder<Sub>, and the setters cast this to T so that chained
     * calls return Sub; the unchecked cast holds only when T is the subclass's own type.
     */
    public static class Builder<T extends Builder<?>> {
        public PlayableID playableId;
        public DTReportInfo reportInfo;

        protected Builder() {
        }

        @SuppressWarnings("unchecked")
        public T setPlayableId(PlayableID playableId) {
            this.playableId = playableId;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setReportInfo(DTReportInfo reportInfo) {
            this.reportInfo = reportInfo;
            return (T) this;
        }
    }
}
