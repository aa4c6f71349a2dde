/*
 * Home history card that shows up to three recent watch records in three fixed text rows, plus one
 * top card whose type is switched by record count and layout mode. onUpdateUI fetches records from
 * HistoryManager, binds the rows with their report data, then rebuilds or restyles the top card
 * and restores focus. Account, follow and history events arrive on the event bus: while the card
 * is hidden they only mark a pending refresh, which onShow replays. Report info, actions and click
 * listeners go to whichever child has focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportElementInfo;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;

import app.databinding.BarrierPanelBinding;
import app.follow.event.FlagText;
import event.FollowHistoryUpdateEvent;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryGroupViewModel extends CommonHistoryViewModel {
    private TvViewModel firstChild;
    private TvViewModel secondChild;
    private TvViewModel thirdChild;
    /**
     * The top card; updateChildView may replace it with a different view model type when the
     * record count changes.
     */
    private TvViewModel currentChild;
    private ArrayList<VideoInfo> historyList;
    private BarrierPanelBinding binding;
    /**
     * Mode passed to createView: 0 shows up to three records, 1 up to two.
     */
    private int layoutMode;

    private boolean isCurrentFocused() {
        return currentChild != null && currentChild.getRootView() != null
                && currentChild.getRootView().isFocused();
    }

    private void clearCardBackground() {
        if (binding == null) {
            return;
        }
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            binding.bottomLayout.setBackground(null);
        } else {
            binding.bottomLayout.setBackgroundDrawable(null);
        }
    }

    private void applyRoundBackground() {
        if (binding == null) {
            return;
        }
        Drawable drawable = ShapeDrawableUtil.getRoundRectDrawable(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth, DrawableGetter.getColor(R.color.cardBackground));
        // If no drawable is produced, the previous background stays in place.
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                binding.bottomLayout.setBackground(drawable);
            } else {
                binding.bottomLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    private void bindHistoryItems(ArrayList<VideoInfo> list) {
        // size is read from historyList, which onUpdateUI sets to this same list just before
        // calling, so the indexes below stay in range.
        int size = historyList.size();
        // Counts down from size and binds row i to record i-1; with size 2, i=2 fills secondChild
        // from list[1] and i=1 fills firstChild from list[0], while thirdChild keeps whatever it
        // showed before, and sizes above 3 fall to default.
        for (int i = size; i > 0; --i) {
            switch (i) {
                case 1:
                    VideoInfo videoInfo = list.get(0);
                    firstChild.setItemInfo(buildVideoItem(videoInfo, 0, size));
                    firstChild.updateViewData(CommonHistoryViewModel.buildLogoTextInfo(videoInfo, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE));
                    // Tags the row's root view as a "poster" element with its index, cover id and
                    // video id, but only when both the report info and its data map exist.
                    DTReportInfo dtReportInfo3 = firstChild.getItemInfo() != null ? firstChild.getItemInfo().dtReportInfo : null;
                    if (dtReportInfo3 != null) {
                        if (dtReportInfo3.reportData != null) {
                            dtReportInfo3.reportData.put("item_idx", String.valueOf(0));
                            dtReportInfo3.reportData.put("cid", videoInfo.c_cover_id);
                            dtReportInfo3.reportData.put("vid", videoInfo.v_vid);
                            DatongReportHelper.setElementIdAndParams(firstChild.getRootView(),
                                    "poster", DatongReportHelper.buildReportParams(new ReportElementInfo("txt"),
                                            dtReportInfo3.reportData, true));
                        }
                    }
                    break;
                case 2:
                    VideoInfo videoInfo2 = list.get(1);
                    secondChild.setItemInfo(buildVideoItem(videoInfo2, 1, size));
                    secondChild.updateViewData(CommonHistoryViewModel.buildLogoTextInfo(videoInfo2, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE));
                    DTReportInfo dtReportInfo2 = secondChild.getItemInfo() != null ? secondChild.getItemInfo().dtReportInfo : null;
                    if (dtReportInfo2 != null) {
                        if (dtReportInfo2.reportData != null) {
                            dtReportInfo2.reportData.put("item_idx", String.valueOf(1));
                            dtReportInfo2.reportData.put("cid", videoInfo2.c_cover_id);
                            dtReportInfo2.reportData.put("vid", videoInfo2.v_vid);
                            DatongReportHelper.setElementIdAndParams(secondChild.getRootView(),
                                    "poster", DatongReportHelper.buildReportParams(new ReportElementInfo("txt"),
                                            dtReportInfo2.reportData, true));
                        }
                    }
                    break;
                case 3:
                    VideoInfo videoInfo3 = list.get(2);
                    thirdChild.setItemInfo(buildVideoItem(videoInfo3, 2, size));
                    thirdChild.updateViewData(CommonHistoryViewModel.buildLogoTextInfo(videoInfo3, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE));
                    DTReportInfo dtReportInfo = thirdChild.getItemInfo() != null ? thirdChild.getItemInfo().dtReportInfo : null;
                    if (dtReportInfo != null) {
                        if (dtReportInfo.reportData != null) {
                            dtReportInfo.reportData.put("item_idx", String.valueOf(2));
                            dtReportInfo.reportData.put("cid", videoInfo3.c_cover_id);
                            dtReportInfo.reportData.put("vid", videoInfo3.v_vid);
                            DatongReportHelper.setElementIdAndParams(thirdChild.getRootView(),
                                    "poster", DatongReportHelper.buildReportParams(new ReportElementInfo("txt"),
                                            dtReportInfo.reportData, true));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void reportCardExposure() {
        // Nothing is reported when the top card has no report info; the element id is "history"
        // for a logged-in user and "login" otherwise.
        DTReportInfo t = currentChild.getItemInfo() != null ? currentChild.getItemInfo().dtReportInfo : null;
        if (t == null) {
            return;
        }
        final String eleType;
        String pageName = "history";
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            pageName = "login";
        }
        eleType = pageName;
        DatongReportHelper.setElementIdAndParams(currentChild.getRootView(),
                eleType,
                DatongReportHelper.buildReportParams(new ReportModuleInfo(), t.reportData, true)
        );
    }

    /**
     * Top card choice: no records in mode 0 gives HistoryViewModel2, no records in mode 1 gives
     * HistoryViewModel, and any records give HistoryFilmViewModel.
     */
    private void updateChildView(int size) {
        if (size == 0 && layoutMode == 0) {
            if (currentChild != null) {
                // When the empty-state card is already the right type, it is refreshed in place
                // and the method returns early, skipping the click listener and background steps
                // at the end.
                if (currentChild instanceof HistoryViewModel2) {
                    currentChild.setItemInfo(buildDefaultItem(size));
                    currentChild.updateViewData(historyInfo);
                    reportCardExposure();
                    return;
                } else {
                    // The old card is removed from both the group and the layout, so its listeners
                    // and async count do not linger.
                    removeChild(currentChild);
                    binding.topLayout.removeView(currentChild.getRootView());
                }
            }
            currentChild = new HistoryViewModel2();
            currentChild.onCreateView(binding.topLayout);
            addChild(currentChild);
            binding.topLayout.addView(currentChild.getRootView());
        } else if (size == 0 && layoutMode == 1) {
            if (currentChild != null) {
                if (currentChild instanceof HistoryViewModel) {
                    currentChild.setItemInfo(buildDefaultItem(size));
                    currentChild.updateViewData(historyInfo);
                    reportCardExposure();
                    return;
                } else {
                    removeChild(currentChild);
                    binding.topLayout.removeView(currentChild.getRootView());
                }
            }
            currentChild = new HistoryViewModel();
            currentChild.onCreateView(binding.topLayout);
            addChild(currentChild);
            binding.topLayout.addView(currentChild.getRootView());
        } else {
            if (currentChild != null && !(currentChild instanceof HistoryFilmViewModel)) {
                removeChild(currentChild);
                binding.topLayout.removeView(currentChild.getRootView());
                currentChild = new HistoryFilmViewModel();
                currentChild.onCreateView(binding.topLayout);
                addChild(currentChild);
                binding.topLayout.addView(currentChild.getRootView());
            } else if (currentChild == null) {
                currentChild = new HistoryFilmViewModel();
                currentChild.onCreateView(binding.topLayout);
                addChild(currentChild);
                binding.topLayout.addView(currentChild.getRootView());
            }
            // Film card style by fill: 1 record in mode 0 gives 2, 2 records in mode 0 or 1 in
            // mode 1 give 1, and a full card (3 in mode 0, 2 in mode 1) gives 0.
            if (size == 1 && layoutMode == 0) {
                ((HistoryFilmViewModel) currentChild).updateLayoutStyle(2);
            } else if ((size == 2 && layoutMode == 0)
                    || (size == 1 && layoutMode == 1)) {
                ((HistoryFilmViewModel) currentChild).updateLayoutStyle(1);
            } else {
                ((HistoryFilmViewModel) currentChild).updateLayoutStyle(0);
            }
        }
        currentChild.setItemInfo(buildDefaultItem(size));
        reportCardExposure();
        // Newly created cards have no listener yet, so the group's current click listener is
        // applied each time.
        currentChild.setOnClickListener(getOnClickListener());
        if (currentChild instanceof CommonHistoryViewModel) {
            ((CommonHistoryViewModel) currentChild).updateViewData(historyInfo);
        } else if (currentChild instanceof AbstractPosterViewModel) {
            ((AbstractPosterViewModel) currentChild).setSubtitle(getTitleText());
            ((AbstractPosterViewModel) currentChild).setHighlight(false);
        }
        // An empty history shows no card background; any records get the rounded card color.
        if (size == 0) {
            clearCardBackground();
        } else {
            applyRoundBackground();
        }
    }

    /**
     * Set when an event arrives while the card is hidden, and consumed by onShow.
     */
    private boolean pendingRefresh;
    /**
     * Once true, onUpdateUI skips rebinding when the fetched records equal the last ones.
     */
    private boolean hasLoaded;

    /**
     * Defaults to 3 until createView sets it from the layout mode.
     */
    private int itemCount = 3;


    @Override
    public ReportInfo getReportInfo() {
        // Checks the rows first, then the top card, and returns the first focused one's info; the
        // rows' root views must already exist, so onCreateView has to run before this.
        if (firstChild.getRootView().isFocused()) {
            return firstChild.getReportInfo();
        }
        if (secondChild.getRootView().isFocused()) {
            return secondChild.getReportInfo();
        }
        if (thirdChild.getRootView().isFocused()) {
            return thirdChild.getReportInfo();
        }
        if (currentChild != null && currentChild.getRootView() != null && currentChild.getRootView().isFocused()) {
            return currentChild.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        // Each of the three rows goes into its own container and is added as a group child, so it
        // shares the group's lifecycle and listeners.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.homeHistoryView, parent, false);
        attachView(binding.getRoot());
        binding.bottomLayout.setChildDrawingOrderEnabled(true);
        firstChild = new LogoTextViewModel3();
        firstChild.onCreateView(binding.middleLayout);
        addChild(firstChild);
        binding.middleLayout.addView(firstChild.getRootView());
        secondChild = new LogoTextViewModel3();
        secondChild.onCreateView(binding.extraLayout);
        addChild(secondChild);
        binding.extraLayout.addView(secondChild.getRootView());
        thirdChild = new LogoTextViewModel3();
        thirdChild.onCreateView(binding.footerLayout);
        addChild(thirdChild);
        binding.footerLayout.addView(thirdChild.getRootView());
        // Empty overrides make the group pass empty title and subtitle strings in onDataChanged,
        // whatever the data carries.
        setTitles("", "");
    }

    @Override
    public void createView(ViewGroup parent, int mode) {
        super.createView(parent, mode);
        layoutMode = mode;
        binding.setColumnIndex(mode);
        // Must be set before binding, since onUpdateUI fetches itemCount records.
        itemCount = layoutMode == 0 ? 3 : 2;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // This method can run more than once per lifecycle, so registering again is avoided;
        // onStop2 unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        pendingRefresh = false;
        ArrayList<VideoInfo> currentList = HistoryManager.getFeaturedRecords(itemCount, false);
        // Returning early here leaves rows, top card and focus untouched when nothing changed
        // since the last load.
        if (hasLoaded && RecordCommonUtils.isSameJceList(this.historyList, currentList)) {
            return true;
        }
        this.historyList = currentList;
        if (currentList != null) {
            // The row index follows the record count, so the layout shows only as many rows as
            // there are records, and 0 when the list is empty.
            binding.setRowIndex(historyList.size());
        }
        if (historyList != null && historyList.size() != 0) {
            bindHistoryItems(currentList);
        } else {
            binding.setRowIndex(0);
        }
        // Flushes the row binding now rather than on the next frame, before the top card is
        // rebuilt.
        binding.executePendingBindings();
        updateChildView(currentList != null ? currentList.size() : 0);
        // Focus is moved only if a child of this card held it: it goes to the top card if that
        // card had it or there are no records, and to the first row otherwise.
        if (hasChildFocus()) {
            if (isCurrentFocused() || (currentList == null) || (currentList.size() == 0)) {
                if (currentChild.getRootView() != null) {
                    currentChild.getRootView().requestFocus();
                }
            } else {
                if (firstChild.getRootView() != null) {
                    firstChild.getRootView().requestFocus();
                }
            }
        }
        binding.executePendingBindings();
        hasLoaded = true;
        return true;
    }

    public boolean hasChildFocus() {
        return firstChild.getRootView().isFocused() || secondChild.getRootView().isFocused() || thirdChild.getRootView().isFocused() || isCurrentFocused();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i("HomeHistoryW408H480ViewModel", "onAccountChangedEvent");
        if (!isShown()) {
            pendingRefresh = true;
            hasLoaded = false;
            return;
        } else if (getViewInfo2() == null) {
            return;
        }
        // Clearing hasLoaded forces a full rebind even if the new account's records happen to
        // equal the old list.
        hasLoaded = false;
        applyData(getViewInfo2());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(FollowHistoryUpdateEvent event) {
        TVCommonLog.i("HomeHistoryW408H480ViewModel", "onFollowHistoryUpdateEvent");
        if (!isShown()) {
            pendingRefresh = true;
            return;
        } else if (getViewInfo2() == null) {
            return;
        }
        // hasLoaded stays set here, so an unchanged record list returns early in onUpdateUI.
        applyData(getViewInfo2());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i("HomeHistoryW408H480ViewModel", "onHistoryUpdateEvent");
        if (!isShown()) {
            pendingRefresh = true;
            return;
        } else if (getViewInfo2() == null) {
            return;
        }
        applyData(getViewInfo2());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Replays one refresh however many events came in while hidden.
        if (pendingRefresh) {
            if (getViewInfo2() != null) {
                applyData(getViewInfo2());
            }
            pendingRefresh = false;
        }
    }

    @Override
    public Action resolveAction() {
        // Uses the same focus priority as getReportInfo: rows first, then the top card, then the
        // group's own action.
        if (firstChild.getRootView().isFocused()) {
            return firstChild.resolveAction();
        }
        if (secondChild.getRootView().isFocused()) {
            return secondChild.resolveAction();
        }
        if (thirdChild.getRootView().isFocused()) {
            return thirdChild.resolveAction();
        }
        if (currentChild != null && currentChild.getRootView() != null && currentChild.getRootView().isFocused()) {
            return currentChild.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Sets the listener on every child present now; cards created later get it through
        // getOnClickListener in updateChildView.
        firstChild.setOnClickListener(l);
        secondChild.setOnClickListener(l);
        thirdChild.setOnClickListener(l);
        if (currentChild != null) {
            currentChild.setOnClickListener(l);
        }
        super.setOnClickListener(l);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Resetting hasLoaded makes the next onUpdateUI rebind fully, and updateLifecycleState
        // registers for events again.
        pendingRefresh = false;
        hasLoaded = false;
        InterfaceTools.getEventBus().unregister(this);
    }
}
