/*
 * Adds experiment ids to report events and element parameters, joining them into one '#'-separated
 * string. formatEvent and formatElementParams first copy the result of an optional parent
 * formatter, then put the built id under lm_experiment_id or experiment_id, replacing any parent
 * value. Event ids are gathered from the page parameters, the event's client id, scene keys,
 * config ids and cached scene keys, in that order; element ids come from the report data chain.
 * Each helper appends an id followed by '#', and trimTrailingSeparator drops the last character at
 * the end.
 */
package com.tencent.qqlivetv.datong;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.module.videoreport.data.ReportData;
import com.tencent.qqlive.module.videoreport.utils.BaseUtils;
import com.tencent.qqlive.module.videoreport.utils.IFormatter;


import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataReport自定义参数格式化
 */

public abstract class DtParamsFormatter implements IFormatter {
    private IFormatter parentFormatter;

    /**
     * 视频开始/结束事件时，取出并移除参数中单独的实验码
     *
     * @param params 当前事件中的参数
     * @return 当前Video事件单独的实验码
     */
    private String extractVideoExperimentId(String eventId, Map<String, Object> params) {
        // Only dt_video_start and dt_video_end carry their own id. The key is removed from the
        // caller's map, so a non-string value is dropped too and the other collectors no longer
        // see it.
        if (!"dt_video_start".equals(eventId) && !"dt_video_end".equals(eventId)) {
            return null;
        }
        if (params != null && !params.isEmpty()) {
            Object value = params.remove("lm_experiment_id");
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    private void appendMapParams(StringBuilder sb, Map<String, Object> params) {
        appendExperimentId(sb, params);
    }

    /**
     * 获取当前页面及之前页面的实验码
     * @param params 当前事件中的参数
     */
    private void appendPageParams(StringBuilder sb, Map<String, Object> params) {
        if (BaseUtils.isEmpty(params)) {
            return;
        }
        Object curPage = params.get("cur_pg");
        if (curPage instanceof Map) {
            // params now points at the cur_pg map, so cre_pg is looked up inside it; when cur_pg
            // is absent or not a map, cre_pg is read from the top-level parameters.
            params = (Map) curPage;
            appendExperimentId(sb, params); //收集当前页面的实验码
        }

        Object crePage = params.get("cre_pg");
        if (!(crePage instanceof Map) || BaseUtils.isEmpty((Map) crePage)) {
            return;
        }

        // Example: a cur_pg with id A holding a cre_pg with id B, whose last_clck_ele has id C,
        // appends A#B#C#.
        appendExperimentId(sb, (Map) crePage);  // 收集来源页面的实验码

        Object prePageClickElement = ((Map) crePage).get("last_clck_ele");
        if (!(prePageClickElement instanceof Map) || BaseUtils.isEmpty((Map) prePageClickElement)) {
            return;
        }

        appendExperimentId(sb, (Map) prePageClickElement);
    }

    private void appendCollectionIds(StringBuilder sb) {
        // Null means no cached keys; otherwise every key is appended, empty ones included.
        Collection<String> ids = ClientSceneProxy.getCachedSceneKeys();
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            sb.append(id).append('#');
        }
    }

    protected void appendExperimentId(StringBuilder sb, Map<?, ?> map) {
        Object data = map.get("lm_experiment_id");
        // Non-string values are appended through their string form; null and empty text add
        // nothing.
        if (data == null || "".equals(data)) {
            return;
        }

        sb.append(data).append('#');
    }

    protected void appendGlobalParams(StringBuilder sb) {
        // abtest
        for (String key : ClientSceneProxy.getSceneKeys()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            sb.append(key).append("#");
        }
        sb.append(ConfigManager.getInstance().getConfigExperimentIds());
    }

    protected void appendReportDataParams(StringBuilder snBuilder, List<ReportData> datas) {
        // 从当前view逆向查询各view的实验码
        int size = datas.size();
        // Walks from the last entry to the first, so ids of later entries come first in the
        // result; null entries are skipped.
        for (int i = size - 1; i >= 0; i--) {
            ReportData data = datas.get(i);
            if (data == null) {
                continue;
            }
            Map<String, Object> map = data.getParams();
            if (!BaseUtils.isEmpty(map)) {
                appendExperimentId(snBuilder, map);
            }
        }
    }

    /**
     * 构建view实验码
     *
     * @param reportDatas 当前view的上报数据
     * @return 收集到的实验码
     */
    protected String buildElementExperimentId(List<ReportData> reportDatas) {
        StringBuilder experimentId = new StringBuilder();

        if (reportDatas != null) {
            appendReportDataParams(experimentId, reportDatas);
        }
        return trimTrailingSeparator(experimentId);
    }

    /**
     * 构建事件属性实验码
     *
     * @param pageParams  当前事件中View的属性
     * @param eventParams 当前事件的属性
     * @return 收集到的各个实验码
     */
    protected String buildEventExperimentId(String eventId, Map<String, Object> eventParams, Map<String, Object> pageParams) {
        String experimentId = extractVideoExperimentId(eventId, pageParams);
        // A video event's own id replaces everything else, with no page, client or global ids
        // added.
        if (!TextUtils.isEmpty(experimentId)) {
            return experimentId;
        }

        //cur_pg和cre_pg可能都有，依次遍历
        StringBuilder resultBuilder = new StringBuilder();
        if (!BaseUtils.isEmpty(pageParams)) {
            appendMapParams(resultBuilder, pageParams);    //获取当前参数中的实验码
            appendPageParams(resultBuilder, pageParams);    //获取各页面的实验码
        }

        String evn = resultBuilder.toString();
        if (!TextUtils.isEmpty(evn) && !"clck".equals(eventId) && !"pgin".equals(eventId)) {
            "pgout".equals(eventId);
        }

        if (!BaseUtils.isEmpty(eventParams)) {
            appendClientExperimentId(resultBuilder, eventParams);
        }

        appendGlobalParams(resultBuilder);
        appendCollectionIds(resultBuilder);

        return trimTrailingSeparator(resultBuilder);
    }

    protected String trimTrailingSeparator(StringBuilder builder) {
        // 去除末尾分隔符
        if (builder.length() != 0) {
            // Removes the final character, which is the '#' after the last id; an empty builder
            // gives empty text.
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    protected void appendClientExperimentId(StringBuilder resultBuilder, Map<String, Object> eventParams) {
        Object clientExperimentObj = eventParams.get("client_experiment_id");
        // Non-string values become text through toString; a missing value adds nothing.
        String clientExperimentId = clientExperimentObj == null ? "" : clientExperimentObj.toString();
        if (!TextUtils.isEmpty(clientExperimentId)) {
            resultBuilder.append(clientExperimentId).append('#');
        }
    }

    protected void setParentFormatter(IFormatter formatter) {
        this.parentFormatter = formatter;
    }

    @Override
    public Map<String, Object> formatEvent(String eventId, Map<String, Object> eventParams, Map<String, Object> pageParams) {
        Map<String, Object> result = new HashMap<>();
        // The parent's output is copied into a new map, so changes here never touch the parent's
        // map.
        Map<String, Object> parent = parentFormatter != null ? parentFormatter.formatEvent(eventId, eventParams, pageParams) : null;
        if (parent != null) {
            result.putAll(parent);
        }
        String id = buildEventExperimentId(eventId, eventParams, pageParams);
        if (!TextUtils.isEmpty(id)) {
            // Only a non-empty id is put, so an empty result keeps any parent lm_experiment_id.
            result.put("lm_experiment_id", id);
        }

        //打印poster曝光的实验码
        if (ConfigManager.getInstance().getConfigWithFlag("dt_impl_cfg", "imp_exp_log", false)
                && TextUtils.equals(eventId, "imp")
                && TextUtils.equals((CharSequence) result.get("dt_eid"), "poster")
                && !TextUtils.isEmpty((CharSequence) result.get("lm_experiment_id"))) {
            TVCommonLog.i("DtParamsFormatter", "poster imp, exp: " + result.get("lm_experiment_id") + ", pg: " + result.get("dt_pgid"));
        }

        return result;
    }

    @Override
    public Map<String, Object> formatElementParams(List<ReportData> reportDatas, ReportData curParams) {
        Map<String, Object> result = new HashMap<>();
        Map<String, Object> parent = parentFormatter != null ? parentFormatter.formatElementParams(reportDatas, curParams) : null;
        if (parent != null) {
            result.putAll(parent);
        }
        String id = buildElementExperimentId(reportDatas);
        if (!TextUtils.isEmpty(id)) {
            // Element ids go under experiment_id, unlike the lm_experiment_id key used for events.
            result.put("experiment_id", id);
        }
        return result;
    }
}
