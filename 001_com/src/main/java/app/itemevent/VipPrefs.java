/*
 * Handles SharedPreferences for the shared_vip_info file and converts match videos into Video
 * items. getPreferences first asks SharedPrefsPool for an instance and falls back to the Context's
 * own preferences. The clear and save helpers always pass the application context and
 * MODE_PRIVATE.
 */
package app.itemevent;

import android.content.Context;
import android.content.SharedPreferences;

import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;

import storage.SharedPrefsPool;

import com.lanvenex.video.data.jce.Video;

import java.util.ArrayList;

public class VipPrefs {

    /**
     * Asks the pool first and passes the negated hook-support setting as the last argument. The
     * Context supplies the preferences only when the pool returns null.
     */
    public static SharedPreferences getPreferences(Context context, String prefsName, int type) {
        SharedPreferences preferences = null;

        boolean isSupport = CommonCfgUtils.isSupportHookSp();

        // 获取共享SharedPreferences对象
        preferences = SharedPrefsPool.getInstance().obtainPreferences(prefsName, type, context.getApplicationContext(),
                !isSupport);

        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, type);
        }
        return preferences;
    }

    public static void clearVipInfo(Context context) {
        getPreferences(context.getApplicationContext(), "shared_vip_info", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void saveVipInfo(Context context,String key, String value) {
        getPreferences(context.getApplicationContext(), "shared_vip_info", Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }

    /**
     * Builds one Video for each MatchVideo. It copies vid, title as subtitle, cid, duration into
     * description and pic into genre, and sets index to 0. When isCurrent is true the first match
     * video is skipped. A null or empty input returns an empty list, never null.
     */
    public static ArrayList<Video> convertToVideos(ArrayList<MatchVideo> matchVideos,boolean isCurrent) {
        ArrayList<Video> videos = new ArrayList<>();
        if(matchVideos != null && matchVideos.size() > 0) {
            // Example: three match videos with isCurrent true give two videos, made from indexes 1
            // and 2.
            int i = isCurrent? 1:0;
            for (; i < matchVideos.size(); i++) {
                MatchVideo matchVideo = matchVideos.get(i);
                Video video = new Video();
                video.setVid(matchVideo.getVid());
                video.setSubtitle(matchVideo.getTitle());
                video.cid = matchVideo.getCid();
                video.index = 0;
                video.description = matchVideo.getDuration();
                video.genre = matchVideo.getPic();
                videos.add(video);
            }
        }
        return videos;
    }
}
