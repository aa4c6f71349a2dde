/*
 * Turns a player type into a fixed integer code. An ad-enabled video overrides everything and
 * yields 1000. Otherwise the type is looked up in a table filled once at class load, and a null or
 * unlisted type gives 0.
 */
package ad2;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import app.player4.PlayerVideoInfo;

import java.util.concurrent.ConcurrentHashMap;

public class BizIdHelper {
    /**
     * Written only in the static block below and only read by getPlayerTypeCode afterwards.
     */
    private static final ConcurrentHashMap<PlayerType, Integer> codes = new ConcurrentHashMap<>();

    static {
        codes.put(PlayerType.detail, 101);
        codes.put(PlayerType.tv_player, 102);
        codes.put(PlayerType.focus_ad_play, 103);
        codes.put(PlayerType.short_video, 107);
        codes.put(PlayerType.short_video_detail, 108);
        codes.put(PlayerType.mini_local, 110);
        codes.put(PlayerType.focus_play, 111);
        codes.put(PlayerType.single_line, 114);
        codes.put(PlayerType.movie_rank, 115);
        codes.put(PlayerType.sport, 116);
        codes.put(PlayerType.news, 117);
        codes.put(PlayerType.home_short_video, 119);
        codes.put(PlayerType.new_sport, 120);
        codes.put(PlayerType.poster_feeds, 121);
        codes.put(PlayerType.drama_list, 122);
        codes.put(PlayerType.single_immerse, 123);
        codes.put(PlayerType.multi_immerse, 124);
        codes.put(PlayerType.short_video_immerse, 125);
        codes.put(PlayerType.short_video_topic, 126);
        codes.put(PlayerType.short_video_feeds, 127);
    }

    public static int getPlayerTypeCode(PlayerVideoInfo playerVideoInfo, PlayerType playerType) {
        // The ad check runs before the null check, so an ad-enabled video returns 1000 even when
        // playerType is null; e.g. short_video without ads gives 107.
        if (playerVideoInfo != null && playerVideoInfo.isAdEnabled()) {
            return 1000;
        }
        if (playerType == null) {
            return 0;
        }
        Integer num = codes.get(playerType);
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }
}
