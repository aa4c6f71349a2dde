/*
 * Shows one BigVViewInfo as two children: a BigVPanelPresenter in firstLayout and a
 * PosterTextBellowPicViewModel in secondLayout. Both report focus changes through onStateChanged,
 * which debounces for 50 ms before setting or clearing this view's focused state. getReportInfo,
 * resolveAction and getItemInfo delegate to whichever child's root is focused, and fall back to
 * the parent otherwise. setItemInfo gives the first child a deep copy with its eid rewritten from
 * the follow state, and gives the second child the original item. onCreateView must run before
 * setData or setItemInfo, because those use the children it creates.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BigVViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.ThreeLayoutBinding2;
import app.home.JceDeepCopy;
import poster3.PosterTextBellowPicViewModel;
import app.viewmodel2.BigVPanelPresenter;

import java.util.ArrayList;

public class GridDoubleHorizontalViewModel extends GenericGridViewModel<BigVViewInfo> implements BoolStateListener {
    /**
     * The hashCode suffix tells instances apart in the log.
     */
    public final String tag = "GridDoubleHorizontalViewModel_" + hashCode();
    private TvViewModel firstVm;
    private TvViewModel secondVm;
    private ThreeLayoutBinding2 binding;

    public boolean mIsChildFocused;
    /**
     * This remembers that the focused state was already applied, so moving focus between the two
     * children doesn't apply it again.
     */
    public boolean mDispatchedFocusScale;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(tag, "mIsChildFocused:" + mIsChildFocused);
            }
            // Example: focus moves from the first child to the second, so onStateChanged(false)
            // and then onStateChanged(true) arrive within 50 ms. Only the last posted task runs,
            // it sees true with the flag already set, and the state is left unchanged.
            if (mIsChildFocused && !mDispatchedFocusScale) {
                mDispatchedFocusScale = true;
                setFocusedState(getRootView(), true);
            } else if (!mIsChildFocused) {
                mDispatchedFocusScale = false;
                setFocusedState(getRootView(), false);
            }
        }
    };

    private void fillEid(ItemInfo itemInfo) {
        String pgcId = "";
        // Any missing link in itemInfo, action or actionArgs leaves pgcId at its empty default.
        if (itemInfo != null && itemInfo.action != null && itemInfo.action.actionArgs != null && itemInfo.action.actionArgs.containsKey("pgc_id")) {
            pgcId = itemInfo.action.actionArgs.get("pgc_id").strVal;
        }
        boolean hasFollow = FollowManager.getPgcInfo(pgcId) != null;
        // The eid value is chosen according to whether FollowManager already holds info for this
        // pgc id.
        String eid = DatongReportHelper.followOrCollect(!hasFollow, true);
        DTReportInfo dtReportInfo = null;
        if (itemInfo != null) {
            dtReportInfo = itemInfo.dtReportInfo;
        }
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            // This only changes an existing reportData map. It is called on a copy, so the
            // caller's ItemInfo keeps its original eid.
            dtReportInfo.reportData.remove("eid");
            dtReportInfo.reportData.put("eid", eid);
        }
    }

    @Nullable
    @Override
    public ReportInfo getReportInfo() {
        if (firstVm != null && firstVm.getRootView().isFocused()) {
            return firstVm.getReportInfo();
        } else if (secondVm != null && secondVm.getRootView().isFocused()) {
            return secondVm.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<ReportInfo>();
        // Children without report info are skipped, so the list holds zero to two entries.
        if (firstVm != null && firstVm.getReportInfo() != null) {
            reportInfoList.add(firstVm.getReportInfo());
        }
        if (secondVm != null && secondVm.getReportInfo() != null) {
            reportInfoList.add(secondVm.getReportInfo());
        }
        return reportInfoList;
    }

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void onCreateView(ViewGroup vg) {
        // attachToParent is false, and the root is attached to this model through attachView
        // instead.
        binding = DataBindingUtil.inflate(LayoutInflater.from(vg.getContext()), R.layout.three_layout, vg, false);
        attachView(binding.getRoot());

        firstVm = new BigVPanelPresenter();
        // The child's view must be created before getRootView is added to the layout below.
        firstVm.onCreateView(binding.firstLayout);
        addChild(firstVm);
        binding.firstLayout.addView(firstVm.getRootView());
        ((BigVPanelPresenter) firstVm).setFocusListener(this);

        secondVm = new PosterTextBellowPicViewModel();
        secondVm.onCreateView(binding.secondLayout);
        addChild(secondVm);
        binding.secondLayout.addView(secondVm.getRootView());
        ((PosterTextBellowPicViewModel) secondVm).setFocusChangeListener((BoolStateListener) this);
    }

    @Override
    protected Class<BigVViewInfo> getDataClass() {
        return BigVViewInfo.class;
    }

    protected PosterViewInfo toPosterInfo(BigVViewInfo data) {
        if (data == null) {
            return null;
        }
        // The poster carries only the title and picture from BigVViewInfo, and gives null for null
        // input.
        PosterViewInfo posterViewInfo = new PosterViewInfo();
        posterViewInfo.mainText = data.posterTitle;
        posterViewInfo.backgroundPic = data.posterPic;
        posterViewInfo.posterType = 103;
        return posterViewInfo;
    }

    @Override
    protected boolean onUpdateUI(BigVViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        // firstVm gets the full BigVViewInfo, and secondVm gets the poster form built by
        // toPosterInfo.
        firstVm.setData(viewInfo);
        secondVm.setData(toPosterInfo(viewInfo));
        return true;
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        // The copy keeps the eid rewrite away from the ItemInfo held by super and by secondVm.
        ItemInfo copyInfo = JceDeepCopy.copyItemInfo(itemInfo);
        fillEid(copyInfo);
        firstVm.setItemInfo(copyInfo);
        secondVm.setItemInfo(itemInfo);
    }

    @Override
    public void onStateChanged(boolean childFocused) {
        this.mIsChildFocused = childFocused;
        // The focus scale is set on every focus change. The actual focused-state switch is delayed
        // and debounced below.
        setFocusScale(1.05f);
        // Removing before posting keeps only the latest focus report pending.
        ThreadPoolUtils.removeRunnableOnMainThread(task);
        ThreadPoolUtils.postDelayRunnableOnMainThread(task, 50);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        dispatchFocusChange(view, b);
    }

    @Override
    protected void onLifecycleStarted(@NonNull TVLifecycleOwner source) {
        super.onLifecycleStarted(source);
    }

    @Override
    public Action resolveAction() {
        if (firstVm != null && firstVm.getRootView().isFocused()) {
            return firstVm.resolveAction();
        } else if (secondVm != null && secondVm.getRootView().isFocused()) {
            return secondVm.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onLifecycleStopped(@NonNull TVLifecycleOwner source) {
        super.onLifecycleStopped(source);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The same listener is forwarded to each child that exists, so clicks on either child
        // reach it.
        super.setOnClickListener(listener);
        if (firstVm != null) {
            firstVm.setOnClickListener(listener);
        }
        if (secondVm != null) {
            secondVm.setOnClickListener(listener);
        }
    }

    @Override
    public ItemInfo getItemInfo() {
        if (firstVm != null && firstVm.getRootView().isFocused()) {
            return firstVm.getItemInfo();
        } else if (secondVm != null && secondVm.getRootView().isFocused()) {
            return secondVm.getItemInfo();
        }
        return super.getItemInfo();
    }
}
