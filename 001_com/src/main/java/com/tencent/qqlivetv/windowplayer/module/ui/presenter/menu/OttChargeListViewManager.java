/*
 * Builds the horizontal list of charge items shown in a player menu tab and keeps it filled.
 * showChargeList works out the list id from the current video and player type, reads the items
 * from DetailInfoManager, creates the adapter the first time and sets the header text. It also
 * registers this object on the event bus. After that, onGetChargePush reloads the items whenever a
 * ChargeEvent arrives. release drops the adapter and unregisters, so pushes do nothing until
 * showChargeList runs again.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.infmgr.inf.IEventBus;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.charge.ChargeEvent;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订购列表视图管理器
 */
public class OttChargeListViewManager extends ViewManager {

    private static final String TAG = "OttChargeListViewManager";

    private Context context;
    private OttChargeListAdapter mAdapter;
    // 二级菜单
    private String mSecondTabName;
    private MediaPlayerManager playerManager;

    public OttChargeListViewManager(Context context) {
        this.context = context;
    }

    @Override
    protected View createView() {
        return createListView();
    }

    /**
     * The isRegistered check keeps repeated showChargeList calls from registering this object more
     * than once.
     */
    private void registerEventBus() {

        IEventBus eventBus = InterfaceTools.getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    protected OttChargeListView createListView() {
        return buildListView();
    }

    /**
     * Width follows the parent and height wraps the grid, so the row takes only the vertical space
     * its items need.
     */
    private OttChargeListView buildListView() {
        OttChargeListView layout = new OttChargeListView(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    /**
     * Stores only the manager that getOttChargeViewId reads; showChargeList is where the
     * dispatcher reaches the adapter.
     */
    public void setPlayerManager(MediaPlayerManager tvMediaPlayerMgr, EventBus2 eventDispatcher) {
        this.playerManager = tvMediaPlayerMgr;
    }

    /**
     * 从管理类里面获取显示内容
     */
    public void showChargeList(MediaPlayerManager tvMediaPlayerMgr, EventBus2 eventDispatcher) {
        if (tvMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "tvMediaPlayerMgr == null");
            return;
        }

        // Registration happens before the empty-list checks, so a push can arrive even when
        // nothing was shown; onGetChargePush then returns at once while mAdapter is still null.
        registerEventBus();

        playerManager = tvMediaPlayerMgr;
        String ottChargeViewId = getOttChargeViewId();
        ArrayList<ItemInfo> infoList = DetailInfoManager.getInstance().getOttChargeViewList(ottChargeViewId);

        // A null or empty list returns early and leaves whatever the grid showed before.
        if (infoList == null || infoList.size() <= 0) {
            TVCommonLog.i(TAG, "infoList == null");
            return;
        }

        // The cast depends on createView having built an OttChargeListView, which createListView's
        // return type ensures.
        HorizontalGridView gridView = ((OttChargeListView) getView()).getGridView();
        if (gridView == null) {
            return;
        }
        // The adapter is created and attached to the grid only once; later calls reuse it and just
        // swap in the dispatcher and items.
        if (mAdapter == null) {
            mAdapter = new OttChargeListAdapter(eventDispatcher);
            gridView.setAdapter(mAdapter);
        }
        mAdapter.setEventDispatcher(eventDispatcher);
        mAdapter.setItems(infoList);
        mAdapter.removeItemFocusListener();
        gridView.setVisibility(View.VISIBLE);
        // -1 is passed so that no item starts out selected after a reload.
        gridView.setSelectedPosition(-1);

        // The header takes the focused variant of the second-tab name while the list holds focus,
        // and the plain name otherwise.
        if (((OttChargeListView) getView()).hasFocus()) {
            mSecondTabName = DetailInfoManager.getInstance().getChargeViewSecondTabFocusedName(ottChargeViewId);
        } else {
            mSecondTabName = DetailInfoManager.getInstance().getChargeViewSecondTabName(ottChargeViewId);
        }

        ((OttChargeListView) getView()).setMainText(mSecondTabName);
    }

    /**
     * 获取当前播放对应的订购列表 id
     */
    private String getOttChargeViewId() {
        // With no player manager this returns null, and that null id is still passed on to
        // getOttChargeViewList by both callers.
        if (playerManager == null)
            return null;

        return PlayerUtils.getOttChargeViewId(playerManager.getVideoInfo(),
                MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType());
    }

    /**
     * Runs on the main thread because it changes adapter data that the grid draws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChargePush(ChargeEvent event) {
        TVCommonLog.i(TAG, "onGetChargePush");

        // mAdapter is null before the first showChargeList and again after release.
        if (mAdapter == null) {
            TVCommonLog.i(TAG, "onGetChargePush,but mAdapter is null.");
            return;
        }

        // 获取新的订购列表数据并且更新
        String ottChargeViewId = getOttChargeViewId();
        ArrayList<ItemInfo> infoList = DetailInfoManager.getInstance().getOttChargeViewList(ottChargeViewId);

        // A null or empty reload keeps the old items on screen rather than blanking the list.
        if (infoList != null && infoList.size() > 0) {
            mAdapter.setItems(infoList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setKeyListener(View.OnKeyListener listener) {
        super.setKeyListener(listener);
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        super.setTouchListener(listener);
    }

    /**
     * Clearing mAdapter means the next showChargeList builds a new adapter and attaches it to the
     * grid again.
     */
    public void release() {
        mAdapter = null;

        IEventBus eventBus = InterfaceTools.getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        TVCommonLog.d(TAG, "mAdapter = null");
    }
}
