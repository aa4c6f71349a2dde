/*
 * Static helpers for the go-home tips: two methods send show and close events through StatUtil,
 * and three record shows in LocalCache2 under fixed keys. isGuideEnabled always returns false.
 * Each report builds stat data, sets the element, attaches the properties and the recent path
 * JSON, and then sends it, in that order.
 */
package app.statusbar;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Properties;

import app.localcache.LocalCache2;

// 回到首页小条的埋点上报及展示记录
public class GoHomeSmallBarReporter {
    /**
     * 上报关闭tips的埋点
     *
     * @param closeType 关闭场景
     */
    public static void reportTipsClose(final String closeType) {
        Properties properties = new NullableProperties();
        properties.put("tips_scene", "homepage_btn");
        // A null closeType is sent as the text "null".
        properties.put("close_scene", "" + closeType);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("DETAILPAGE", "statusBar", "", "", "", "", "feature_guide_tips_close");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * 上报tips展示的埋点
     */
    public static void reportTipsShow() {
        Properties properties = new NullableProperties();
        properties.put("tips_scene", "homepage_btn");
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("DETAILPAGE", "statusBar", "", "", "", "", "feature_guide_tips_show");
        // The show event passes "show" where the close event passes an empty string.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    public static boolean isGuideEnabled() {
        return false;
    }


    // 记录展示时间
    public static void saveShowedTime() {
        // Overwrites the last show date with the current date string.
        LocalCache2.putString("GOHOMESMALLBARLOGIC_SHOWED_TIME", CommonUtils2.getCurrentDateString());
    }

    // 更新本地缓存的当前已展示次数
    public static void increaseAllShowCount() {
        // Reads the count, adds one and writes it back; an absent key starts from 0, so the first
        // call stores 1. The total and day counters use separate keys, and this class never resets
        // either one.
        int showedCountAll = LocalCache2.getInt("GOHOMESMALLBARLOGIC_SHOWED_ALL_COUNTS", 0);
        ++showedCountAll;
        LocalCache2.putInt("GOHOMESMALLBARLOGIC_SHOWED_ALL_COUNTS", showedCountAll);
    }

    public static void increaseDayShowCount() {
        int showedCountDay = LocalCache2.getInt("GOHOMESMALLBARLOGIC_SHOWED_DAY_COUNTS", 0);
        ++showedCountDay;
        LocalCache2.putInt("GOHOMESMALLBARLOGIC_SHOWED_DAY_COUNTS", showedCountDay);
    }
}
