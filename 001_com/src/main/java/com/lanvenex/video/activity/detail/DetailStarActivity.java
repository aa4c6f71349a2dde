/*
 * Opens the star detail page. When no page fragment exists yet, it reads the action values passed
 * in the intent under "extra_data" and works out the person's id from an explicit name_id or from
 * the "id" parameter of a URL. It then records page report parameters and adds the side page
 * fragment built from those arguments. Lifecycle observers are registered through PlayerLifecycles
 * for this activity, and each user interaction is reported to SilentCallMonitor before normal
 * handling.
 */
package com.lanvenex.video.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

import app.detail4.DetailPageFactory;
import collection.ArrayMap2;

import java.util.Map;

/**
 * 个人详情页
 */
public class DetailStarActivity extends DetailBaseActivity {
    /**
     * Person id resolved by loadArguments. It stays null if a page fragment already exists, if the
     * intent carries no action values, or if neither name_id nor a URL id is found.
     */
    private String nameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are loaded, and report parameters set, only when hasPageFragment() returns
        // false; otherwise the existing page is kept and nameId stays unset.
        if (!hasPageFragment()) {
            Bundle bundle = loadArguments(getIntent());
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId, DetailPageFactory.buildDetailSidePage(bundle), "fragment_tag.page").commit();
        }
    }

    @Override
    protected String getPathName() {
        return "CELEBRITY_DETAIL_PAGE";
    }

    @Override
    public int getActionId() {
        return 14;
    }

    /**
     * Returns an empty bundle when the intent has no action values, leaving nameId and the report
     * parameters unset. The map goes into the bundle after findNameIdMayParseUrl has copied the
     * URL parameters into it, so the page receives them as ordinary action values.
     */
    private Bundle loadArguments(Intent intent) {
        ActionValueMap actionValueMap = TvVideoUtils.getActionValueMapExtra(intent, "extra_data");
        if (actionValueMap == null) {
            TVCommonLog.e("DetailStarActivity", "loadArguments: we need action values!");
            return new Bundle();
        }

        nameId = findNameIdMayParseUrl(actionValueMap);

        TVCommonLog.i("DetailStarActivity", "loadArguments: nameId = [" + nameId + "]");
        if (TVCommonLog.isDebug()) {
            TvVideoUtils.dumpActionValueMap(actionValueMap);
        }

        ArrayMap2<String, String> pageReportParams = new ArrayMap2<>();
        pageReportParams.put("pg_starid", nameId);
        pageReportParams.put("page_type", "star");
        this.pageReportParams = pageReportParams;
        DatongReportHelper.setPageParams(this, pageReportParams);

        Bundle bundle = new Bundle();
        bundle.putString("common_argument.name_id", nameId);
        bundle.putSerializable("common_argument.extra_data", actionValueMap);
        return bundle;
    }

    @Override
    protected void addBackground() {
        // 不加背景
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.addTvLifecycleObserver(this, tvLifecycleObserver);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.removeTvLifecycleObserver(this, tvLifecycleObserver);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    /**
     * A non-zero name_id wins, so getInt returning 123 gives "123". Otherwise every URL parameter
     * is copied into av, overwriting same-named keys, and the "id" value is returned. If
     * parseUrlParams yields {id=42, x=1}, the result is "42" and av gains id and x. Null is
     * returned when there are no parameters or no id.
     */
    private static String findNameIdMayParseUrl(ActionValueMap av) {
        long nameId = av.getInt("name_id");
        if (nameId != 0) {
            return String.valueOf(nameId);
        }

        String url = av.getString("url");
        TVCommonLog.i("DetailStarActivity", "findNameIdMayParseUrl: url = [" + url + "]");

        Map<String, String> params = TvVideoUtils.parseUrlParams(url);
        String objectID = null;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(objectID) && TextUtils.equals(key, "id")) {
                    objectID = value;
                }
                av.put(key, value);
            }
        }

        return objectID;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
