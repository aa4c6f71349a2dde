package pageinfo;

import android.content.Intent;
import android.view.MotionEvent;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

import java.util.HashMap;

import org.json.JSONObject;

import app.ixvaren.PageIndexProvider;

/**
 * What a one-page fragment tells its host activity about itself. The host (OnePageActivity)
 * forwards its own page queries, key/touch handling and voice commands to the current page
 * through these members. PageInfoProviderDefaults holds the default behaviour of getPageKey,
 * shouldKeepPlayer, getPageExtra and setPageParams.
 */
public interface PageInfoProvider extends PageIndexProvider {

    //页面对应的actionId
    int getActionId();

    //上报用的页面名
    String getReportName();

    //路径记录中页面的名字
    String getPageType();

    //广告的页面来源
    String getPageTypeCode();

    //页面来源
    String getSourceName();

    //路径记录的附加信息
    String getExtras();

    //页面内获得焦点的子页面的action
    Action getChildAction();

    //播放器浮层是否可见
    boolean isPlayerLayerVisible();

    //给页面加上背景
    void addBackground();

    //上报的page key
    String getPageKey();

    //返回键时是否保留播放器
    boolean shouldKeepPlayer();

    //媒体信息查询的附加信息
    JSONObject getPageExtra();

    //设置页面参数（语音指令）
    void setPageParams(HashMap<String, String[]> params);

    /**
     * Returns true when the page consumed the back key.
     */
    boolean onBackPressed();

    /**
     * As in Android views, returning true means the event was consumed.
     */
    boolean dispatchTouchEvent(MotionEvent event);

    //语音指令执行
    void onExecute(Intent intent);

    //语音场景查询，空串表示页面不处理
    String onQuery();

    void onRestart();
}
