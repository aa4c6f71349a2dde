/*
 * Builds the network request for guide data of one or more place ids and decodes the reply into a
 * GuideRsp. createGuideRequest joins the non-empty ids with commas and URL-encodes them, and
 * makeRequestUrl puts that into the query string. On decoding, a non-zero server return code
 * yields null, and otherwise each guide's report info is linked down to its steps, posters and
 * buttons before the response is returned.
 */
package com.tencent.qqlivetv.guide;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoGuide.FullScreenDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.Guide;
import com.lanvenex.video.data.jce.tvVideoGuide.GuideButton;
import com.lanvenex.video.data.jce.tvVideoGuide.GuidePoster;
import com.lanvenex.video.data.jce.tvVideoGuide.GuideRsp;
import com.lanvenex.video.data.jce.tvVideoGuide.PopUpPosterDisplay;
import com.lanvenex.video.data.jce.tvVideoGuide.SinglePlaceRsp;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import app.detail2.ListUtils;
import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

class GuideRequest extends BaseJceRequest<GuideRsp> {
    private static final String TAG = "GuideRequest";
    private final String encodedPlaceIds;

    public GuideRequest(String encodedPlaceIds) {
        setRequestMode(3);
        this.encodedPlaceIds = encodedPlaceIds;
    }

    public static GuideRequest createGuideRequest(List<String> placeIds) {
        // Returns null for empty input or when no id survives filtering. GuideManager then marks
        // nothing as in flight.
        if (placeIds == null || placeIds.isEmpty()) {
            TVCommonLog.w(TAG, "createGuideRequest: placeIds is empty.");
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        // Empty ids are skipped without leaving a stray comma. For example, ["a", "", "b"] becomes
        // "a,b", which encodes to "a%2Cb".
        for (final String id : placeIds) {
            if (!TextUtils.isEmpty(id)) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        if (TextUtils.isEmpty(sb)) {
            TVCommonLog.w(TAG, "createGuideRequest: No valid placeId in parameter.");
            return null;
        }
        try {
            final String encoded = URLEncoder.encode(sb.toString(), "UTF-8");
            return new GuideRequest(encoded);
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "createGuideRequest: UnsupportedEncodingException", e);
            return null;
        }
    }

    @Override
    public GuideRsp parseJce(byte[] data) throws JceDecodeException {
        GuideRsp resp = new SafeJceCommonConvertor<>(GuideRsp.class).parse(data);
        if (resp == null) {
            return null;
        }
        // Keeps the server's code in mReturnCode and returns null instead of a partial response.
        if (resp.result != null && resp.result.ret != 0) {
            mReturnCode = resp.result.ret;
            return null;
        }

        // Reporting has to happen here, before GuideManager caches the guides. The response is
        // returned whether or not it holds any guides.
        if (resp.guides != null && !resp.guides.isEmpty()) {
            for (final SinglePlaceRsp placeRsp : resp.guides.values()) {
                if (placeRsp == null) {
                    continue;
                }
                if (ListUtils.isEmpty(placeRsp.guides)) {
                    continue;
                }
                for (final Guide guide : placeRsp.guides) {
                    if (guide == null) {
                        continue;
                    }
                    reportGuide(guide);
                }
            }
            return resp;
        }

        return resp;
    }

    private void reportGuide(Guide guide) {
        DTReportInfo dtReportInfo = guide.dt_report;
        if(ListUtils.isEmpty(guide.steps)) {
            return;
        }

        for(final StepInfo stepInfo : guide.steps) {
            if(stepInfo == null) {
                continue;
            }
            // Merges the guide-level report info with each step's info before the step's posters
            // and buttons are attached.
            DatongReportHelper.mergeReportInfoEx(dtReportInfo, stepInfo.dt_report, false, false);
            reportStep(stepInfo);
        }

    }

    private void reportStep(StepInfo stepInfo) {
        // Type 2 reports its poster and buttons, type 1 only its poster, and other display types
        // are not reported.
        switch (stepInfo.step_display_type) {
            case 2: {
                PopUpPosterDisplay popUpPosterDisplay = stepInfo.getData(PopUpPosterDisplay.class);
                if(popUpPosterDisplay !=null) {
                    reportPosterAndButtons(stepInfo.dt_report, Collections.singletonList(popUpPosterDisplay.poster), popUpPosterDisplay.buttons);
                }
                break;
            }
            case 1:
                FullScreenDisplay fullScreenDisplay = stepInfo.getData(FullScreenDisplay.class);
                if(fullScreenDisplay !=null) {
                    reportPosterAndButtons(stepInfo.dt_report, Collections.singletonList(fullScreenDisplay.poster), null);
                }
                break;

        }
    }

    private void reportPosterAndButtons(DTReportInfo dtReportInfo, List<GuidePoster> posters, List<GuideButton> buttons) {
        // With no step report info there is nothing to attach the poster and button reports to.
        if(dtReportInfo == null) {
            return;
        }
        if (!ListUtils.isEmpty(posters)) {
            for (final GuidePoster poster : posters) {
                if (poster != null) {
                    DatongReportHelper.appendParentReport(dtReportInfo, poster.dt_report);
                }
            }
        }

        if (!ListUtils.isEmpty(buttons)) {
            for (final GuideButton button : buttons) {
                if (button != null) {
                    DatongReportHelper.appendParentReport(dtReportInfo, button.dt_report);
                }
            }
        }
    }

    @Override
    public String makeRequestUrl() {
        // For example, ids "a,b" give the guide URL followed by place_ids=a%2Cb, then &, then the
        // common suffix.
        StringBuilder builder = new StringBuilder(CgiUrls.guideUrl);
        builder.append("place_ids");
        builder.append('=');
        builder.append(encodedPlaceIds);
        builder.append('&');
        builder.append(TenVideoGlobal.getCommonUrlSuffix());

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, builder.toString());
        }
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "GuideRequest";
    }
}
