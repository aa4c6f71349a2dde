/*
 * Builds the exit dialog's recommended-app panel from the ExitDialogData given to the constructor.
 * init inflates the layout, fills the title, subtitle, tag, icon and background from the download
 * page and its action values, and labels the single action button as downloaded or not. show
 * attaches hover, focus and click listeners to that button and clear removes them. Neither does
 * anything before init creates the holder. A click hands the page's action id and arguments to
 * ExternalAppLaunchActivity through the media player lifecycle manager.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import app.recommend.ExitDialogData;
import app.ui.ViewBindings;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.activity.ExternalAppLaunchActivity;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class AppViewStrategy implements ExitDialogPanel, View.OnFocusChangeListener, View.OnClickListener, View.OnHoverListener {
    private String type = "";
    private View rootView;
    private ViewHolder holder;
    /**
     * Per instance, so each panel reads the data passed to its own constructor.
     */
    private ExitDialogData exitDialogData;
    private Context context;
    private LayoutInflater inflater;
    private String appName = "";
    /**
     * Set in init to 1 when the app counts as downloaded, otherwise 0.
     */
    private int downloadState = 0;
    /**
     * Stays false when the action values are null, because the download check only runs inside
     * that branch.
     */
    private boolean isDownloaded = false;

    public AppViewStrategy(Context context, LayoutInflater inflater, ExitDialogData exitDialogData) {
        this.context = context;
        this.inflater = inflater;
        this.exitDialogData = exitDialogData;
    }

    /**
     * Tags the action button for exposure reporting with element id "open_btn" and its current
     * label. It runs at the end of init, so the label it reports is the downloaded or download
     * text set just before.
     */
    private void reportButtonExposure() {
        Button view = null;
        if (holder != null) {
            view = holder.actionButton;
        }
        if (view == null) {
            return;
        }
        DatongReportHelper.setElementIdAndParams(view, "open_btn", DatongReportHelper.buildModuleParams(new ReportModuleInfo("recom_quit", "recom_quit"), null, false));
        DatongReportHelper.setElementParam(view, "btn_text", holder.actionButton.getText());
    }

    @Override
    public void show() {
        if (holder == null) {
            return;
        }
        holder.actionButton.setOnHoverListener(this);
        holder.actionButton.setOnFocusChangeListener(this);
        holder.actionButton.setOnClickListener(this);
    }

    @Override
    public void clear() {
        if (holder == null) {
            return;
        }
        holder.actionButton.setOnHoverListener(null);
        holder.actionButton.setOnFocusChangeListener(null);
        holder.actionButton.setOnClickListener(null);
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
        type = "app";
        rootView = inflater.inflate(ResourceIds2.exitAppPage, null);

        holder = new ViewHolder();
        holder.layout = rootView.findViewById(R.id.contentLayout);
        // The rounded container gets the card background colour, rounding on all corners and the
        // design border width.
        ViewBindings.setRoundBackground((ViewGroup) rootView.findViewById(R.id.roundedContainer),
                DrawableGetter.getColor(ResourceIds.cardBackground), RoundType.ALL.ordinal(), DesignUIUtils.DesignConstants.borderWidth);
        holder.titleView = rootView.findViewById(R.id.appName);
        holder.subtitleView = rootView.findViewById(R.id.appSubtitle);
        holder.tagView = rootView.findViewById(R.id.appTag);
        holder.backgroundImage = rootView.findViewById(R.id.appBackground);
        holder.icon = rootView.findViewById(R.id.appIcon);
        // The error image and the placeholder image are both the default app icon, so a missing or
        // failing logo URL still shows an icon.
        holder.icon.setErrorImageResId(R.drawable.defaultAppIcon);
        holder.icon.setDefaultImageResId(R.drawable.defaultAppIcon);
        holder.actionButton = rootView.findViewById(R.id.actionButton);

        // getDownloadAppPage is used without a null check. When the action args are null, text and
        // images stay unset and the app counts as not downloaded.
        ActionValueMap map = exitDialogData.getDownloadAppPage().buildActionValues();
        if (map != null) {
            appName = map.getString("app_name");
            holder.titleView.setText(appName);
            // The subtitle and the tag are hidden when the download page gives no text for them.
            setTextOrHide(exitDialogData.getDownloadAppPage().getSubtitle1(), holder.subtitleView);
            setTextOrHide(exitDialogData.getDownloadAppPage().getSubtitle2(), holder.tagView);
            holder.icon.setImageUrl(map.getString("logo_url"));
            holder.backgroundImage.setImageUrl(exitDialogData.getDownloadAppPage().getPicUrl());
            // The result depends on the package name and md5 in the action values.
            isDownloaded = DownloadApkService.isDownloadApp(map.getString("package_name"), map.getString("md5"));
        }
        if (isDownloaded) {
            holder.actionButton.setText(R.string.downloadedButtonText);
            downloadState = 1;
        } else {
            holder.actionButton.setText(R.string.downloadButtonText);
            downloadState = 0;
        }
        reportButtonExposure();
        TVCommonLog.i("DowloadViewStrategy", "DowloadViewStrategy layout loading complete.");
    }

    /**
     * Hides the view when the text is null or empty. A null view is ignored.
     */
    private void setTextOrHide(String text, TextView view) {
        if (view == null) {
            return;
        }
        if (text != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The action values are rebuilt from the download page on each click instead of reusing
        // the map read in init.
        Intent i = new Intent();
        TvVideoUtils.setActionToIntent(i, NativeActivityStackTools.SWITCH_STACK);
        i.putExtra("action_id", exitDialogData.getDownloadAppPage().getActionId());
        i.putExtra("actionArgs", exitDialogData.getDownloadAppPage().buildActionValues());
        // Marks the launch as coming from the exit dialog.
        i.putExtra("from_scene", "exit_app");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TvVideoUtils.setHomeIntent(i);
        MediaPlayerLifecycleManager.getInstance().startActivity(ExternalAppLaunchActivity.class, i);
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        // Returning false leaves hover events unconsumed, unlike the ad panel, which returns true.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses the same shared focus highlight as the ad panel.
        TVExitDialog.mFocusHighlight.onItemFocused(v, hasFocus);
    }

    /**
     * Holds the views found in init so show, clear and exposure reporting can reach the action
     * button without searching the layout again.
     */
    static class ViewHolder {
        NetworkImageView backgroundImage;
        NetworkImageView icon;
        TextView tagView;
        TextView titleView;
        TextView subtitleView;
        Button actionButton;
        FrameLayout layout;
    }
}
