/*
 * Drives the "promo" panel of the exit dialog. init inflates the layout, loads the H5 page picture
 * into a rounded icon, records the start time and tags the focus container for exposure reporting.
 * show sets the VIP first source and attaches hover, focus and click listeners to the container,
 * and clear detaches them. A click starts the H5 page's action. init must run before show or clear
 * have any effect, since both return early while the container is null.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import app.recommend.ExitDialogData;

public class ExitQuitStrategy implements ExitDialogPanel,
        View.OnFocusChangeListener, View.OnClickListener, View.OnHoverListener {
    private View rootView;
    private FrameLayout container;
    private TVCompatImageView iconView;
    private String type = "";
    private Context context;
    private LayoutInflater inflater;

    /**
     * Reads the synchronized clock rather than the device clock; init stores it as the panel's
     * start time.
     */
    public static long getCurrentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private long startTime = 0L;

    private ExitDialogData exitData;

    public ExitQuitStrategy(Context context, LayoutInflater inflater, ExitDialogData data) {
        this.context = context;
        this.inflater = inflater;
        this.exitData = data;
    }

    private void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * Null or empty input is returned unchanged. Otherwise "p" becomes "p?ptag=exit" plus the VIP
     * source suffix, "p?x=1" becomes "p?x=1&ptag=exit…", and "p?" becomes "p?ptag=exit…" with no
     * stray ampersand.
     */
    private String appendPtagParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!sb.toString().endsWith("?")) {
            sb.append("&");
        }
        sb.append("ptag=exit" + VipSourceManager.getInstance().getVipSourceSuffix());
        return sb.toString();
    }

    /**
     * The url stays empty when there is no exit data or H5 page. The same placeholder is shown
     * while loading and on error, and the loaded drawable arrives through setIconDrawable.
     */
    private void loadIcon() {
        iconView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        iconView.setRoundType(RoundType.ALL);
        String url = "";
        if (exitData != null && exitData.getH5Page() != null) {
            url = exitData.getH5Page().getPicUrl();
        }
        ITVGlideService tvGlideService = GlideServiceHelper.getGlideService();
        tvGlideService.into(iconView, GlideServiceHelper.getGlideService().with(iconView).load(url).placeholder(R.drawable.defaultImagePlaceholder).error(R.drawable.defaultImagePlaceholder), this::setIconDrawable);
    }

    /**
     * Tags the container with the module parameters and element parameters used by exposure
     * reporting; does nothing before init has found the container.
     */
    private void reportExposure() {
        if (container == null) {
            return;
        }
        ReportModuleInfo reportModuleInfo = new ReportModuleInfo("recom_quit", "recom_quit");
        DatongReportHelper.setElementIdAndParams(container, "icon", DatongReportHelper.buildModuleParams(reportModuleInfo, null, false));
        DatongReportHelper.setElementParam(container, "icon_type_tv", "12");
        DatongReportHelper.setElementParam(container, "icon_name", "recom_quit");
        DatongReportHelper.setElementParam(container, "jump_to", "28");
    }

    @Override
    public void show() {
        if (container == null) {
            return;
        }
        // The VIP source is recorded before the listeners go on, so it is already set when the
        // panel can first be clicked.
        VipSourceManager.getInstance().setFirstSource(739);
        container.setOnHoverListener(this);
        container.setOnFocusChangeListener(this);
        container.setOnClickListener(this);
    }

    /**
     * Removes exactly the three listeners that show attached.
     */
    @Override
    public void clear() {
        if (container == null) {
            return;
        }
        container.setOnHoverListener(null);
        container.setOnFocusChangeListener(null);
        container.setOnClickListener(null);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void init() {
        type = "promo";
        // The views must be found before loadIcon and reportExposure run, since both use iconView
        // or container.
        rootView = inflater.inflate(ResourceIds2.exitDialogPromoItem, null);
        iconView = rootView.findViewById(R.id.iconImage);
        container = rootView.findViewById(R.id.focusContainer);
        startTime = getCurrentTime();
        loadIcon();
        reportExposure();
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Action 13 carries a url in its arguments; a copy of the arguments gets the exit ptag, so
        // the shared exit data keeps its url and repeated clicks add the ptag once. Assumes
        // exitData and its H5 page are non-null and the action id parses as an integer.
        ActionValueMap actionValues = exitData.getH5Page().getActionValues();
        if (Integer.valueOf(exitData.getH5Page().getActionId()) == 13) {
            actionValues = new ActionValueMap(actionValues);
            actionValues.put("actionurl", appendPtagParam(actionValues.getString("actionurl")));
        }
        FrameManager.getInstance().startAction((Activity) context, Integer.valueOf(exitData.getH5Page().getActionId()), actionValues);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Focus changes are handed to the dialog's shared focus highlight.
        TVExitDialog.mFocusHighlight.onItemFocused(view, b);
    }

    // Hover events are consumed
    @Override
    public boolean onHover(View view, MotionEvent event) {
        return true;
    }
}
