/*
 * Shows a match score table as a list of three rows: a header, the left team and the right team.
 * Data from onUpdateUI or from a MatchScoreEvent goes through bindScoreInfo, which turns each
 * score entry into one column per team. Each row is serialized into an ItemInfo and handed to
 * MatchScoreListAdapter. The adapter is attached to the RecyclerView in onBind and detached in
 * onUnbind, which also clears the rows. The model registers with the event bus in
 * updateLifecycleState and unregisters in onStop2. Focus changes swap the button and icon
 * backgrounds, with the focused variants chosen by UI type.
 */
package com.tencent.qqlivetv.arch.viewmodels.sportmatch.score;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchScoreViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchTeamInfo;
import com.lanvenex.video.data.jce.updateMatchState.MatchUpdate;
import com.lanvenex.video.data.jce.updateMatchState.Score;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.InfoBindViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;

import db.convertor.SafeJceCommonConvertor;
import app.databinding.ButtonRecyclerBinding;
import app.matchdetail.MatchScoreEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 比分的viewModel
 */
public class MatchScoreListViewModel extends InfoBindViewModel<MatchScoreViewInfo> {


    private Context context;
    private ButtonRecyclerBinding binding;
    private MatchScoreListAdapter adapter;
    /**
     * One list reused across updates: bindScoreInfo clears it and refills it, and the same
     * instance is handed to the adapter.
     */
    private List<ItemInfo> rowItems;
    private LinearLayoutManager layoutManager;
    /**
     * The icon's layout background is saved at creation so the unfocused state can restore it
     * exactly.
     */
    private Drawable rightIconNormalBg;


    public MatchScoreListViewModel() {

        rowItems = new ArrayList<>();
    }


    /**
     * 创建Adapter的数据对象
     * @param isFirst 是否是第一行。第一行是分数明细的标题
     * @param teamInfo 主队/客队信息,第一行为null
     * @param allScoreInfo 该行的分数明细
     */

    private ItemInfo buildRowItem(boolean isFirst, MatchTeamInfo teamInfo, List<MatchUnitScoreInfo> allScoreInfo) {
        ItemInfo mItemInfo = new ItemInfo();
        View pView = new View();
        // Every row uses the fixed view type 148.
        pView.viewType = 148;
        mItemInfo.view = pView;

        MatchScoreRowItemInfo info = new MatchScoreRowItemInfo();
        info.mIsFirstRow = isFirst ? 1 : 0;
        // The header row carries the title label and no weight; the titles of its columns come
        // from the score list passed in.
        if (isFirst) {
            //第一行为标题行，没有图标
            info.mTeamName = "球队";
            info.mIsWeight = 0;
        }

        //非第一行，填充球队信息
        if (teamInfo != null && !isFirst) {
            info.mTeamName = (TextUtils.isEmpty(teamInfo.name)) ? "" : teamInfo.name;
            info.mTeamLogo = (TextUtils.isEmpty(teamInfo.logo)) ? "" : teamInfo.logo;
            info.mIsWeight = 1;
        }


        if (allScoreInfo != null) {
            // The cast requires an ArrayList; bindScoreInfo always passes one.
            info.mScoreInfoList = (ArrayList<MatchUnitScoreInfo>) allScoreInfo;
        }

        SafeJceCommonConvertor<MatchScoreRowItemInfo> convertor = new SafeJceCommonConvertor<>(MatchScoreRowItemInfo.class);
        // The row data is serialized with JCE into the view's bytes, which is the form the adapter
        // receives.
        mItemInfo.view.viewData = convertor.toBytes(info);
        return mItemInfo;
    }


    @Override
    protected Class<MatchScoreViewInfo> getDataClass() {
        return MatchScoreViewInfo.class;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        context = parent.getContext();
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.matchScoreList, parent, false);
        rightIconNormalBg = binding.rightIcon.getBackground();
        // onViewCreated must run on the inflated root before the RecyclerView is set up.
        onViewCreated(binding.getRoot());
        initRecyclerView();
    }


    public void bindScoreInfo(MatchScoreViewInfo data) {
        if (data == null) {
            return;
        }
        if (rowItems == null) {
            return;
        }
        // The old rows are cleared even when the new data has no scores.
        rowItems.clear();

        //没有分数明细，无需下面逻辑
        if (data.scoreList == null || data.scoreList.size() <= 0) {
            return;
        }
        ArrayList<MatchUnitScoreInfo> leftTeamScoreList = new ArrayList<>();
        ArrayList<MatchUnitScoreInfo> rightTeamScoreList = new ArrayList<>();
        // Index 0 is skipped. Example: a scoreList of five entries gives four columns in each of
        // the three rows.
        for (int i = 1; i < data.scoreList.size(); i++) {
            Score score = data.scoreList.get(i);
            MatchUnitScoreInfo leftScoreInfo = new MatchUnitScoreInfo();
            leftScoreInfo.mScore = score.strLeftGoal;
            leftScoreInfo.mTitle = score.strTitle;
            leftScoreInfo.mWeight = score.iLeftWight;
            MatchUnitScoreInfo rightScoreInfo = new MatchUnitScoreInfo();
            rightScoreInfo.mScore = score.strRightGoal;
            rightScoreInfo.mTitle = score.strTitle;
            rightScoreInfo.mWeight = score.iRightWeight;
            leftTeamScoreList.add(leftScoreInfo);
            rightTeamScoreList.add(rightScoreInfo);
        }
        // The header reuses the left team's cells, so only their titles matter for that row.
        rowItems.add(buildRowItem(true, null, leftTeamScoreList));
        rowItems.add(buildRowItem(false, data.leftTeam, leftTeamScoreList));
        rowItems.add(buildRowItem(false, data.rightTeam, rightTeamScoreList));

        // The adapter may not exist yet if data arrives before onBind.
        if (adapter == null) {
            adapter = new MatchScoreListAdapter();
        }
        adapter.setItems(rowItems);

    }

    public void initRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(layoutManager);

        // Focus cannot leave the list in any of the four directions.
        binding.recyclerView.setFocusBoundaryBlocked(true, android.view.View.FOCUS_LEFT);
        binding.recyclerView.setFocusBoundaryBlocked(true, android.view.View.FOCUS_RIGHT);
        binding.recyclerView.setFocusBoundaryBlocked(true, android.view.View.FOCUS_UP);
        binding.recyclerView.setFocusBoundaryBlocked(true, android.view.View.FOCUS_DOWN);

        // Rows after the first are spaced 16 design pixels apart, converted to device pixels.
        binding.recyclerView.addItemDecoration(new MatchScoreItemDecoration(AutoDesignUtils.designpx2px(16.0f)));

    }

    @Override
    protected boolean onUpdateUI(MatchScoreViewInfo data) {
        super.onUpdateUI(data);
        bindScoreInfo(data);
        return true;
    }

    @Override
    public <Data> MatchScoreViewInfo parseData(Data data) {
        return super.parseData(data);
    }

    @Override
    protected void updateLifecycleState() {

        super.updateLifecycleState();
        // The check avoids registering twice, since this hook can run more than once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(android.view.View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            // selectPair picks the first or the second resource depending on the current UI type.
            binding.button.setBackgroundResource(getUiType().selectPair(R.drawable.buttonFocusedBg, R.drawable.buttonFocusedBgAlt));
            binding.rightIcon.setBackgroundResource(getUiType().selectPair(R.drawable.iconFocusedBg, R.drawable.iconFocusedBgAlt));
            binding.button.setTextColor(DrawableGetter.getColor(getUiType().selectPair(ResourceIds.buttonFocusedText, ResourceIds.buttonFocusedTextAlt)));
        }else {
            binding.button.setBackgroundResource(R.drawable.buttonNormalBg);
            binding.rightIcon.setBackground(rightIconNormalBg);
            binding.button.setTextColor(DrawableGetter.getColor(ResourceIds.buttonNormalText));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchScoreUpdate(MatchScoreEvent event) {
        MatchUpdate data = event.data;
        if (data == null || data.vecMatchUpdate == null
                || data.vecMatchUpdate.size() <= 0) {
            TVCommonLog.i("MatchScoreListViewModel", "data/data.vecMatchUpdate is null.");
            return;
        }
        // Updates that arrive while the model is inactive are dropped.
        if (!isActive()) {
            return;
        }
        for (SingleMatchUpdate singleMatchUpdate : data.vecMatchUpdate) {

            // A null entry stops the loop, so later entries in the same event are not applied.
            if (singleMatchUpdate == null) {
                return;
            }
            if (singleMatchUpdate.vecScore != null && singleMatchUpdate.vecScore.size() > 0) {
                MatchTeamInfo leftTeamInfo = new MatchTeamInfo();
                leftTeamInfo.name = singleMatchUpdate.strLeftName;
                leftTeamInfo.logo = singleMatchUpdate.strLeftBadge;
                MatchTeamInfo rightTeamInfo = new MatchTeamInfo();
                rightTeamInfo.name = singleMatchUpdate.strRightName;
                rightTeamInfo.logo = singleMatchUpdate.strRightBadge;

                MatchScoreViewInfo info = new MatchScoreViewInfo();
                info.leftTeam = leftTeamInfo;
                info.rightTeam = rightTeamInfo;
                info.scoreList = singleMatchUpdate.vecScore;
                // Each entry that has scores rebuilds the whole table, so the last such entry in
                // the event is the one shown.
                bindScoreInfo(info);
            }
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        if (adapter == null) {
            adapter = new MatchScoreListAdapter();
        }
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Detaching the adapter and clearing the shared rows leaves nothing from the old item when
        // the model is bound again.
        binding.recyclerView.setAdapter(null);
        rowItems.clear();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }


    @Override
    public float getFocusScale() {
        return 1.05f;
    }


    private static class MatchScoreItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public MatchScoreItemDecoration(int spacing) {
            this.spacing = spacing;
        }


        public void getItemOffsets(Rect outRect, android.view.View view, RecyclerView parent, RecyclerView.State state) {
            // Adds top spacing to every row except the first. Example: with three rows and a
            // spacing of 16 pixels, the tops are 0, 16 and 16.
            if (parent.getChildLayoutPosition(view) > 0 && parent.getChildAdapterPosition(view) != 0) {
                outRect.top = spacing;
            }
        }
    }
}
