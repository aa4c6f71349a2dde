/*
 * Shows a TV ad panel for an app-download ad: an optional icon, an action prompt and a progress
 * area, whose visibility follows a State value. setAdItem rebuilds the child views in setupViews,
 * picks a starting state from install and download checks, then registers a DownloadReceiver keyed
 * by package name. The receiver listens for the download broadcast, writes the results into the
 * ad's download info and posts state changes back to the view, which it holds only weakly.
 * updateLayout sizes text, padding and children from the grandparent's height and returns early
 * until the view is attached two levels deep. The busy flag, written through setBusy and cleared
 * by the receiver, decides whether clearReceivers keeps a receiver that is in DOWNLOAD state.
 */
package com.tencent.ads.v2.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdDownloadInfo;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.utility.Utils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.utility.DrawableHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OttVideoAdDetailView extends LinearLayout {
    private static final String logTag = OttVideoAdDetailView.class.getSimpleName();
    private AdItem adItem;
    private TextView statusText;
    private TextView percentText;
    private TextView actionText;
    private LinearLayout progressLayout;
    private ImageView iconView;
    private boolean pendingResize;
    /**
     * At most one receiver per package name, because registerDownloadReceiver skips keys that are
     * already present.
     */
    private HashMap<String, DownloadReceiver> receivers = new HashMap<String, DownloadReceiver>();
    /**
     * Loaded in setupViews; updateLayout reads its intrinsic height only when progressLayout is
     * non-null, and both are set together in setupViews.
     */
    Drawable loadingBar;
    /**
     * Null until setupViews picks a first state; setState ignores a value equal to the current
     * one.
     */
    private State state = null;
    /**
     * Fraction set by setProgress and reset to 0 in setupViews; it is package-visible, so other
     * classes in this package can read it.
     */
    float progress = 0f;
    protected boolean busy = false;
    /**
     * Handed to each DownloadReceiver as its pname, which then goes into every
     * AdReporter.reportDownload call.
     */
    private String adSource;

    /**
     * Both the view and each DownloadReceiver keep their own State, and the two can differ.
     */
    public static enum State {
        DOWNLOADED,
        INSTALLING,
        INSTALLED,
        DOWNLOAD,
        DOWNLOADING,
        BACKGROUD_DOWNLOADING
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Unregisters every receiver except those mid-download or downloaded, and those in DOWNLOAD
     * while busy. The map is cleared in all cases, so skipped receivers stay registered with the
     * context and later take themselves off through their own unregisterReceiver.
     */
    public void clearReceivers() {
        for (Map.Entry<String, DownloadReceiver> entry : receivers.entrySet()) {
            DownloadReceiver receiver = entry.getValue();
            // Tests the receiver's own state, not the view's state.
            if (receiver.getState() == State.DOWNLOADING || receiver.getState() == State.DOWNLOADED) {
                continue;
            }
            if (receiver.getState() == State.DOWNLOAD && isBusy()) {
                continue;
            }
            AdItem adItem = receiver.getAdItem();
            if (adItem != null) {
                AdDownloadInfo downloadInfo = adItem.getDownloadInfo();
                if (downloadInfo != null) {
                    AdLogger.debug(logTag, "unregisterReceiver pname: " + downloadInfo.packageName + "-" + receiver + "-" + receiver.getState() + "-" + isBusy() + this);
                }
            }
            ContextOptimizer.unregisterReceiver(getContext(), receiver);
        }
        receivers.clear();
    }

    public OttVideoAdDetailView(Context context, String adSource) {
        super(context);
        this.adSource = adSource;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * Returns false only when given the same reference, including null after null; any other value
     * rebuilds the children and returns true.
     */
    public boolean setAdItem(AdItem adItem) {
        if (adItem == this.adItem) {
            return false;
        }
        // Clears the old children first so that repeated calls do not stack a second set of views.
        removeAllViews();
        if (adItem != null) {
            // setupViews assigns this.adItem, and registerDownloadReceiver then reads it, so this
            // order is required.
            setupViews(this.getContext(), adItem);
            this.registerDownloadReceiver(adItem);
        } else {
            this.adItem = null;
        }
        return true;
    }
    
    /**
     * Takes the registration key from this.adItem but builds the receiver with the argument, so
     * this.adItem must already be set; setAdItem passes the same object for both.
     */
    public void registerDownloadReceiver(AdItem adItem)
    {
    	  AdDownloadInfo downloadInfo = this.adItem.getDownloadInfo();
          if (downloadInfo == null) {
              return;
          }

          String url = downloadInfo.packageName;
          // When a second ad has the same package name, the existing receiver is kept, and it
          // still holds the earlier AdItem.
          if (!receivers.containsKey(url)) {

              IntentFilter filter = new IntentFilter();
              filter.addAction("com.lanvenex.video.AD_APP_DOWNLOAD");
              // The receiver copies the view's current state when it is built; setupViews has just
              // chosen that state, for example DOWNLOAD.
              DownloadReceiver receiver = new DownloadReceiver(adSource, adItem, this);
              ContextOptimizer.registerReceiver(this.getContext(), receiver, filter);
              AdLogger.debug(logTag, "registerReceiver pname: " + url + "-" + receiver);
              receivers.put(url, receiver);
          }
    	
    }

    public State getState() {
        return this.state;
    }

    /**
     * Each case switches the panel between the prompt text and the progress area; the null checks
     * cover calls made before setupViews has built the children.
     */
    public void setState(State state) {
        AdLogger.debug(logTag, "update state:" + state);
        if (this.state == state) {
            return;
        }

        this.state = state;
        switch (state) {
            case INSTALLED: {
                if (actionText != null) {
                    SpannableStringBuilder text = new SpannableStringBuilder("按【确认键】打开应用");
                    // The span covers indices 1 to 5, the bracketed key label, and colours it
                    // amber (255, 204, 51); the same span is used in the DOWNLOAD and DOWNLOADED
                    // cases.
                    text.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 204, 51)), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionText.setText(text);
                    actionText.setVisibility(View.VISIBLE);
                }

                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
            break;
            case DOWNLOAD: {
                if (actionText != null) {
                    SpannableStringBuilder text = new SpannableStringBuilder("按【确认键】下载应用");
                    text.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 204, 51)), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionText.setText(text);
                    actionText.setVisibility(View.VISIBLE);
                }

                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
            break;
            // Resets the percent label to 0%, and later setProgress calls overwrite it.
            case DOWNLOADING: {
                if (actionText != null) {
                    actionText.setVisibility(View.GONE);
                }

                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }

                if (statusText != null) {
                    statusText.setText("");
                }

                if (percentText != null) {
                    percentText.setVisibility(View.VISIBLE);
                    percentText.setText("0%");
                }
            }
            break;
            // Hides the percent label and shows a status message instead; setProgress does nothing
            // here because it acts only in DOWNLOADING.
            case BACKGROUD_DOWNLOADING: {
                if (actionText != null) {
                    actionText.setVisibility(View.GONE);
                }
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (statusText != null) {
                    statusText.setText("即将进入后台下载");
                }
                if (percentText != null) {
                    percentText.setVisibility(View.GONE);
                }
            }
            break;
            case DOWNLOADED: {
                if (actionText != null) {
                    SpannableStringBuilder text = new SpannableStringBuilder("按【确认键】安装应用");
                    text.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 204, 51)), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionText.setText(text);
                    actionText.setVisibility(View.VISIBLE);
                }

                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
            break;
            // INSTALLING reaches this branch, so it changes only the state field and leaves the
            // children as they were.
            default: {

            }
            break;
        }
    }

    /**
     * Rebuilds the children in order: icon, prompt text, progress area; then it chooses the
     * starting state from install and download checks.
     */
    private void setupViews(Context context, AdItem adItem) {
        progress = 0f;
        this.adItem = adItem;
        // icon
        iconView = new ImageView(context);
        // Stays hidden until refreshIcon finds a bitmap in the download info.
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, iconParams);

        // labels
        actionText = new TextView(context);
        actionText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(actionText, actionParams);

        loadingBar = DrawableHelper.loadScaledDrawable("images/loading_bar.png", 1.0f);
        progressLayout = new BackgroundBitmapLayout(this, context);
        // A LinearLayout skips its own onDraw by default, and this flag lets the layout's drawing
        // run.
        progressLayout.setWillNotDraw(false); // must
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(progressLayout, progressLayoutParams);

        LinearLayout headerLayout = new LinearLayout(context);

        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        headerLayout.addView(statusText, statusParams);

        percentText = new TextView(context);
        percentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        headerLayout.addView(percentText, percentParams);

        // A height of zero with weight 1 lets the header fill the vertical space left inside the
        // padded progress area.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerLayoutParams.weight = 1;
        progressLayout.addView(headerLayout, headerLayoutParams);

        // Runs before attachment in the usual flow, so its updateLayout call can return early
        // because there is no parent yet.
        refreshIcon();

        AdDownloadInfo downloadInfo = this.adItem.getDownloadInfo();
        if (downloadInfo == null) {
            return;
        }

        String pname = downloadInfo.packageName;
        int versionCode = downloadInfo.versionCode;
        // Installed, with the matching version code, wins over every download check.
        if (Utils.isAppInstalled(getContext(), pname, versionCode)) {
            setState(State.INSTALLED);
        } else {
            // 已经下载，也认为是已经下载
            boolean showDownloaded = (AdConfigManager.getInstance().isCheckDownloadedEnabled() && AppAdConfig.getInstance().getAdServiceHandler().getDownloadStatus(getContext(), downloadInfo.packageName, downloadInfo.downloadUrl) == 2);
            if (showDownloaded) {
                setState(State.DOWNLOADED);
            } else {
                setState(State.DOWNLOAD);
                // 异步刷新一次下载状态，有可能已经下载好了
                if (AdConfigManager.getInstance().isAsyncCheckDownloadEnabled()) {
                    try {
                        // The check runs on its own named thread; if it cannot start, the failure
                        // is only logged and the state stays DOWNLOAD.
                        DownloadStatusChecker downloadStatusChecker = new DownloadStatusChecker(this, downloadInfo);
                        ThreadOptimizer.start(new Thread(downloadStatusChecker, "Ad_CHECK_DOWNLOAD"), "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar", "com.tencent.ads.v2.view.OttVideoAdDetailView", "", "");
                    } catch (Throwable e) {
                        AdLogger.error(logTag, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Expects a fraction where 1 means complete; 0.456 shows as "45%" because the cast truncates.
     * Calls are ignored outside DOWNLOADING.
     */
    public void setProgress(float progress) {
        if (percentText == null || state != State.DOWNLOADING) {
            return;
        }
        percentText.setText((int) (100 * progress) + "%");
        this.progress = progress;
        // Asks the progress area to redraw with the new fraction.
        progressLayout.invalidate();
    }

    /**
     * Acts only when the icon's visibility has to change, so a new bitmap is applied only when a
     * hidden icon becomes visible; it reuses the last resize flag.
     */
    public void refreshIcon() {
        AdDownloadInfo downloadInfo = (adItem != null) ? adItem.getDownloadInfo() : null;
        Bitmap icon = (downloadInfo != null)? downloadInfo.icon : null;
        if (icon != null) {
            // set icon
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setImageBitmap(icon);
                iconView.setVisibility(View.VISIBLE);
                updateLayout(pendingResize);
            }
        } else if (iconView.getVisibility() != GONE) {
            iconView.setVisibility(View.GONE);
            updateLayout(pendingResize);
        }
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Needs a grandparent whose height is the base for every size, given as a 1080P design value
     * through AdCoreUtils.getValueRelativeTo1080P.
     */
    public void updateLayout(boolean resize) {
        if (getParent() == null || getParent().getParent() == null) {
            AdLogger.info(logTag, "resize: no parent");
            return;
        }
        // Stored only after the parent check passes, so refreshIcon repeats the last resize flag
        // that was actually applied.
        pendingResize = resize;
        View p = (View) getParent().getParent();
        int height = p.getHeight();
        float textSize = AdCoreUtils.getValueRelativeTo1080P(height, 36);

        if (actionText != null) {
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Left padding appears only when the icon is shown, which puts a gap between the icon
            // and the text.
            actionText.setPadding((iconView.getVisibility() == View.VISIBLE)? AdCoreUtils.getValueRelativeTo1080P(height, 24) : 0, 0, 0, 0);
        }
        // Alpha 0x88 gives a semi-transparent black rounded background with a corner radius scaled
        // from 40.
        setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0x88000000, AdCoreUtils.getValueRelativeTo1080P(height, 40)));
        // Left padding drops to 0 when the icon sits at the edge, otherwise it is 30; right
        // padding is always 30.
        setPadding((iconView.getVisibility() == View.VISIBLE)? 0 : AdCoreUtils.getValueRelativeTo1080P(height, 30), 0, AdCoreUtils.getValueRelativeTo1080P(height, 30), 0);

        if (iconView != null && iconView.getLayoutParams() != null && iconView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = AdCoreUtils.getValueRelativeTo1080P(height, 74);
            params.height = AdCoreUtils.getValueRelativeTo1080P(height, 74);
        }

        if (progressLayout != null && progressLayout.getLayoutParams() != null && progressLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            // Top and bottom padding both equal the loading bar's intrinsic height, scaled.
            progressLayout.setPadding(0, AdCoreUtils.getValueRelativeTo1080P(height, loadingBar.getIntrinsicHeight()), 0, AdCoreUtils.getValueRelativeTo1080P(height, loadingBar.getIntrinsicHeight()));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
            // The base width is 330 with the icon and 310 without it.
            params.width = AdCoreUtils.getValueRelativeTo1080P(height, AdCoreUtils.getValueRelativeTo1080P(height, (iconView.getVisibility() == View.VISIBLE)? 330 : 310));
            params.height = AdCoreUtils.getValueRelativeTo1080P(height, LayoutParams.MATCH_PARENT);
        }

        if (statusText != null) {
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            statusText.setPadding((iconView.getVisibility() == View.VISIBLE)? AdCoreUtils.getValueRelativeTo1080P(height, 24) : 0, 0, 0, 0);
        }

        if (percentText != null) {
            percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Removes the map entry only; DownloadReceiver.unregisterReceiver unregisters with the context
     * before calling this.
     */
    public void removeDownloadReceiver(String url) {
        DownloadReceiver downloadReceiver = receivers.remove(url);
        AdLogger.debug(logTag, "removeDownloadReceiver pname: " + url + "-" + downloadReceiver);
    }

    /**
     * One receiver per package. It holds the AdItem strongly and the view weakly, so a registered
     * receiver does not keep the view alive. Its own state decides which transitions apply and
     * makes most reports fire once.
     */
    static class DownloadReceiver extends BroadcastReceiver {
        private AdItem adItem = null;
        private WeakReference<OttVideoAdDetailView> viewRef = null;
        private String pname = null;
        private State state = null;
        /**
         * Kept so the receiver can unregister itself even after the view has been collected.
         */
        private Context context = null;

        protected State getState() {
            return state;
        }

        protected AdItem getAdItem() {
            return adItem;
        }

        /**
         * registerDownloadReceiver passes adSource into this pname parameter.
         */
        public DownloadReceiver(String pname, AdItem adItem, OttVideoAdDetailView view) {
            this.pname = pname;
            this.adItem = adItem;
            viewRef = new WeakReference<OttVideoAdDetailView>(view);
            state = view.getState();
            context = view.getContext();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.lanvenex.video.AD_APP_DOWNLOAD".equals(action)) {
                String url = intent.getStringExtra("url");
                String savePath = intent.getStringExtra("savePath");
                String packageName = intent.getStringExtra("package_name");
                // A missing state extra becomes 0, which reaches the default branch and changes
                // nothing.
                int state = intent.getIntExtra("state", 0);
                float progress = intent.getFloatExtra("progress", 0);

                AdLogger.verbose(logTag, "DownloadReceiver url: " + url + ", savePath: " + savePath + ", state: " + state);

                try {
                    // Broadcasts for ads that are not download ads, or that have no download info,
                    // are ignored.
                    if (!adItem.isDownloadAd() || adItem.getDownloadInfo() == null) {
                        return;
                    }

                    // All receivers share one action, so broadcasts for other packages are dropped
                    // here.
                    if (packageName == null || !packageName.equals(adItem.getDownloadInfo().packageName)) {
                        return;
                    }

                    // Writes into the shared download info before any transition check, so
                    // savePath and downloadState are recorded even when the switch does nothing.
                    adItem.getDownloadInfo().savePath = savePath;
                    adItem.getDownloadInfo().downloadState = state;

                    AdDownloadInfo downloadInfo = adItem.getDownloadInfo();
                    OttVideoAdDetailView view = viewRef.get();
                    if (adItem == null || downloadInfo == null) {
                        AdLogger.error(logTag, "download ad - receiveDownloadStateChanged invalid state");
                    }
                    String outerOid = (view != null && view.getAdItem() != null) ? (view.getAdItem().getOid() + "") : "null";
                    AdLogger.debug(logTag, "download ad - receiveDownloadStateChanged:state[" + state + "_" + this.state + "]progress[" + progress + "]pname[" + packageName + "]outoid[" + outerOid + (adItem != null ? adItem.getOid() : "null") + "]receiver[" + this + "]");

                    // Only logs; the switch below still runs.
                    if (this.state == State.INSTALLED && state != 9) {
                        AdLogger.error(logTag, "error state:" + state + "_" + this.state);
                    }

                    switch (state) {
                        // The view shows DOWNLOADING unless it is in BACKGROUD_DOWNLOADING. A
                        // report is made only when leaving DOWNLOAD: DOWNLOAD then 1 reports once,
                        // and a later 1 while DOWNLOADING does not.
                        case 1:
                            if (this.state == State.DOWNLOAD) {
                                if (view != null && view.getState() != State.BACKGROUD_DOWNLOADING) {
                                    updateViewState(view, State.DOWNLOADING, progress);
                                }
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                            } else {
                                if (view != null && view.getState() != State.BACKGROUD_DOWNLOADING) {
                                    updateViewState(view, State.DOWNLOADING, progress);
                                }
                            }
                            this.state = State.DOWNLOADING;
                            break;
                        case 2:
                            // Applies only while downloading, so a repeated 2 after DOWNLOADED is
                            // ignored.
                            if (this.state == State.DOWNLOADING) {
                                // When this ad is still visible on the view, the service handler's
                                // startDownload is called again with the same download info.
                                if (downloadInfo.autoInstall && view != null && view.getVisibility() == View.VISIBLE && view.getAdItem() == adItem) {
                                    AdLogger.debug(logTag, "check after download current ad");
                                    AppAdConfig.getInstance().getAdServiceHandler().startDownload(context, downloadInfo.appName, downloadInfo.packageName, downloadInfo.versionCode, downloadInfo.md5,
                                            downloadInfo.downloadUrl, downloadInfo.iconUrl, downloadInfo.extraInfo, downloadInfo.icon, downloadInfo.autoInstall);
                                    view.setBusy(false);
                                } else {
                                    AdLogger.debug(logTag, "check after download:autoInstall[" + downloadInfo.autoInstall + "]detailView[" + ((view != null)?view.getVisibility():"null")
                                            + "]currentAdItem[" + ((view != null && view.getAdItem() != null)?view.getAdItem().getOid():"null") + "]aditem[" + ((adItem != null) ? adItem.getOid() : "null") + "]");
                                    if(view != null && view.getAdItem() == adItem)
                                    {
                                    	 view.setBusy(false);
                                    }
                                }
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                                // updateViewState drops this when the view is gone or shows a
                                // different ad.
                                updateViewState(view, State.DOWNLOADED, 0);
                                this.state = State.DOWNLOADED;
                            }
                            break;
                        // If the view still shows this ad, it returns to DOWNLOAD; otherwise the
                        // receiver unregisters itself.
                        case 3:
                        case 4:
                            if (view != null && view.getAdItem() == adItem) {
                                view.setBusy(false);
                                updateViewState(view, State.DOWNLOAD, 0);
                                this.state = State.DOWNLOAD;
                            } else {
                                unregisterReceiver(packageName, view);
                            }
                            break;
                        // The report and view update happen once per entry into INSTALLING; the
                        // view's setState shows no change for this state.
                        case 5:
                            if (this.state != State.INSTALLING) {
                                updateViewState(view, State.INSTALLING, 0);
                                this.state = State.INSTALLING;
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                            }
                            break;
                        // The view shows DOWNLOADED while the receiver goes back to DOWNLOAD, so a
                        // later 1 reports again. Only code 6 is reported.
                        case 6:
                        case 8:
                            if (view != null && view.getAdItem() == adItem) {
                                view.setBusy(false);
                                updateViewState(view, State.DOWNLOADED, 0);
                                this.state = State.DOWNLOAD;
                            } else {
                                unregisterReceiver(packageName, view);
                            }
                            if (state == 6) {
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                            }
                            break;
                        // Clears busy for the current ad first, then reports the installed state
                        // once.
                        case 7:
                            if (view != null && view.getAdItem() == adItem) {
                                view.setBusy(false);
                            }
                            if (this.state != State.INSTALLED) {
                                updateViewState(view, State.INSTALLED, 0);
                                this.state = State.INSTALLED;
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                            }
                            break;
                        // Both codes end this receiver's registration; only code 9 is reported.
                        case 9:
                        case 10:
                            unregisterReceiver(packageName, view);
                            if (state == 9) {
                                AdReporter.reportDownload(String.valueOf(adItem.getOid()), "", pname);
                            }
                            break;
                        default:

                            break;
                    }
                } catch (Exception e) {
                    AdLogger.error(logTag, e);
                }
            }
        }

        /**
         * Uses the context captured at construction; the map key comes from the intent's package
         * name, which the filter above has already matched.
         */
        private void unregisterReceiver(String pname, OttVideoAdDetailView view) {
            AdLogger.debug(logTag, "unregisterReceiver pname: " + pname + "-" + DownloadReceiver.this + "-" + view);
            ContextOptimizer.unregisterReceiver(context, DownloadReceiver.this);
            if (view != null) {
                view.removeDownloadReceiver(pname);
            }
        }

        /**
         * Compares AdItem references and skips the update when the view shows another ad.
         * View.post runs the StateUpdater on the view's UI thread with the target state and
         * progress.
         */
        private void updateViewState(final OttVideoAdDetailView view, final State state, final float progress) {
            if (view != null) {
                if (view.getAdItem() != this.adItem) {
                    String aitemId1 = (view.getAdItem() != null) ? (view.getAdItem().getOid() + "") : "null";
                    String aitemId2 = (adItem != null) ? (adItem.getOid() + "") : "null";
                    AdLogger.debug(logTag, "ignore update view " + aitemId1 + "-" + aitemId2);
                    return;
                }
                view.post(new StateUpdater(this, view, state, progress));
            }
        }
    }
}
