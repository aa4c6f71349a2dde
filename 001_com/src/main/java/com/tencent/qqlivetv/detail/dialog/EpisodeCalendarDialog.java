/*
 * Chase-calendar dialog. It reads a JSON string from the chase_calendar option, shows cover tips
 * and a poster on a side panel, and lists the calendar pictures with the base list code.
 * newInstance stores the JSON, the cover id and the VIP flag in the arguments. The deferred
 * initView parses them, fills the cover panel and then builds the list. The panel's position value
 * is the offset subtracted from DESIGN_PIC_MAX_WIDTH when sizing pictures, so it must be set
 * before the list is built. Each resume reports a calendar exposure for the cover id.
 */
package com.tencent.qqlivetv.detail.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;

import app.item.CardLayout;
import app.databinding.PosterGridBinding;
import app.shapes.RadialGradientDrawable;
import app.detail2.CardLayouts;
import app.detail2.DetailReportManager;
import app.wxscene.WxSceneCodeTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 剧集追剧表
 */
public class EpisodeCalendarDialog extends AbsPicProfileDialog<JSONArray, JSONObject> {
    private static final String TAG = "EpisodeCalendarDialog";
    private static final String CALENDAR_TAG = "chase_calendar";
    private static final String KEY_CALENDAR = "key.calendar";
    private static final String KEY_COVER_ID = "key.cover_id";
    private static final String KEY_IS_VIP = "key.is_vip";

    /**
     * Read lazily from the arguments by getCoverId and cached here.
     */
    private String coverId = null;

    private PosterGridBinding binding;

    public EpisodeCalendarDialog() {
    }

    /**
     * Returns null unless options hold a chase_calendar Value of type 3 with a non-empty string,
     * so callers must handle null.
     */
    public static EpisodeCalendarDialog newInstance(Map<String, Value> options, boolean isVip, String cid) {
        if (options == null) {
            return null;
        }
        final Value valCalendar = options.get(CALENDAR_TAG);
        if (valCalendar == null || valCalendar.valueType != 3 || TextUtils.isEmpty(valCalendar.strVal)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(KEY_CALENDAR, valCalendar.strVal);
        args.putString(KEY_COVER_ID, cid);
        args.putBoolean(KEY_IS_VIP, isVip);
        EpisodeCalendarDialog dialog = new EpisodeCalendarDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        final String program = bundle.getString(KEY_CALENDAR);
        if (TextUtils.isEmpty(program)) {
            return;
        }
        // A missing calendar_pic_tv array throws and is logged here, leaving the cover panel
        // filled but no list. A missing cover_base_info only hides the panel.
        try {
            boolean isVip = bundle.getBoolean(KEY_IS_VIP, false);
            JSONObject calendarInfo = new JSONObject(program);
            // 设置封面信息
            handleCoverInfo(calendarInfo.optJSONObject("cover_base_info"));
            // 初始化列表
            handleList(view, isVip, calendarInfo.getJSONArray("calendar_pic_tv"));
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "initView: " + ex.getMessage(), ex);
        }
    }

    /**
     * Must run before handleList, because setting the position to 0 or 316 decides the width the
     * list pictures are scaled to.
     */
    private void handleCoverInfo(JSONObject coverInfo) {
        if (binding == null) {
            TVCommonLog.e(TAG, "handleCoverInfo: binding is null");
            return;
        }
        if (coverInfo == null) {
            // 没有封面信息
            binding.setSelected(false);
            // A zero offset lets list pictures span the full 1682 design width.
            binding.setPosition(0);
            return;
        }
        binding.setSelected(true);
        // 有封面信息，切换为描述模式，并填入描述内容
        binding.setPosition(316);
        binding.setTitle(coverInfo.optString("main_tips"));
        binding.setSubtitle(coverInfo.optString("secondary_tips"));
        binding.setBadge(coverInfo.optString("thirdary_tips"));
        // 加载封面图片
        final String photoUrl = coverInfo.optString("pic_260x364");
        final Drawable placeholder = DrawableGetter.getDrawable(R.drawable.defaultPoster);
        if (!TextUtils.isEmpty(photoUrl)) {
            GlideServiceHelper.getGlideService().with(this)
                    .load(photoUrl)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(binding.iconView);
        } else {
            binding.iconView.setImageDrawable(placeholder);
        }
        // Loads a scene code image for this cover id into the tag view, whether or not a poster
        // URL exists.
        new WxSceneCodeTask("follow").putRequestFrom(805).putParam("cid", getCoverId()).putParam("type", "cover").putKv("cid", getCoverId())
                .loadInto(this, binding.tagView);
    }

    @Override
    protected CardLayout createPicInfo(JSONObject info) {
        // The width is capped at 1366 with the cover shown (1682 - 316), or at 1682 without it.
        return CardLayouts.createSizedImageLayout(info.optInt("width"),
                info.optInt("height"),
                info.optString("url"),
                DESIGN_PIC_MAX_WIDTH - getBindingOffset(),
                Integer.MIN_VALUE);
    }

    @Override
    protected int calcListHeight(JSONArray tab) {
        // Scales each picture to maxWidth, keeping its aspect ratio, and sums the heights in
        // design pixels. For example, with the cover shown, 1366 / 683 * 200 = 400. Non-object
        // entries and those with non-positive width add nothing, and float division keeps
        // fractions until the final conversion.
        float height = 0;
        float maxWidth = DESIGN_PIC_MAX_WIDTH - getBindingOffset();
        for (int ii = 0; ii < tab.length(); ii++) {
            JSONObject pic = tab.optJSONObject(ii);
            if (pic != null) {
                int picHeight = pic.optInt("height");
                int picWidth = pic.optInt("width");
                if (picWidth > 0) {
                    height += (maxWidth / picWidth * picHeight);
                }
            }
        }
        return AutoDesignUtils.designpx2px(height);
    }

    @Override
    protected ItemAdapter createAdapter(JSONArray tabs) {
        // Non-object entries are skipped, so adapter positions can differ from JSON array indices.
        ItemAdapter adapter = new ItemAdapter();
        List<JSONObject> items = new ArrayList<>();
        for (int ii = 0; ii < tabs.length(); ii++) {
            JSONObject item = tabs.optJSONObject(ii);
            if (item != null) {
                items.add(item);
            }
        }
        adapter.setItems(items);
        return adapter;
    }

    private int getBindingOffset() {
        // Before onCreateView there is no binding, so the full width is used.
        return binding != null ? binding.getPosition() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        binding = DataBindingUtil.inflate(inflater, R.layout.episodeCalendarDialog, container, false);
        // Starts in cover mode with offset 316. handleCoverInfo switches it to 0 when no cover
        // data is present.
        binding.setSelected(true);
        binding.setPosition(316);

        RadialGradientDrawable gradientBackground = new RadialGradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                getResources().getIntArray(R.array.gradientColors));
        // Gradient type 1 is radial in GradientDrawable terms, centred on the right edge at half
        // height, and the result is used as the panel icon.
        gradientBackground.setGradientType(1);
        gradientBackground.setGradientCenter(1, 0.5f);
        gradientBackground.setRadiusRatio(1.0f);
        binding.setIcon(gradientBackground);

        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the Glide-loaded poster and tag images before teardown.
        if (binding != null) {
            binding.iconView.setImageDrawable(null);
            binding.tagView.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the exposure is reported each time the dialog comes back to the
        // foreground.
        reportCoverExposure();
    }

    private void reportCoverExposure() {
        DetailReportManager.reportCidCalendarShow(getCoverId());
    }

    private String getCoverId() {
        // The value is cached only once arguments exist, and a missing key yields an empty string.
        // Without arguments null is returned and the lookup is retried on the next call.
        if (coverId == null) {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                coverId = bundle.getString(KEY_COVER_ID, "");
            }
        }
        return coverId;
    }

    @Override
    public String getReportPageId() {
        return "page_layer_calender";
    }

}
