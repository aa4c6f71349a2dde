/*
 * Builds and drives a horizontal grid in the player menu that lists the segments found for the
 * current video's vid, headed by one extra entry created here with add-on type 1. setData clears
 * the old state, creates the adapter on first use, builds the item list and a matching label list,
 * then selects the entry equal to the player's current LookHimItem. The click listener uses the
 * same shared mLookHimItems: type 0 turns the mode on with that segment, type 1 clears it, and
 * both then hide the menu, show the status bar and report stats. setOnKeyListener must come before
 * the first setData that has a current video, because the key listener is handed to the adapter
 * only when the adapter is created.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class KanTaListViewManager implements IViewManager {
    private final static String TAG = "KanTaListViewManager";
    private HorizontalGridView mHorizontalGridView;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private Context mContext;
    private KanTaListViewAdapter mKanTaListViewAdapter;
    private View.OnKeyListener mOnKeyListener;
    /**
     * Items shown by the adapter, in display order. Index 0 is the extra type-1 entry and the
     * segments follow. It is null when the video has no segments.
     */
    private List<LookHimItem> mLookHimItems;
    /**
     * Labels that run parallel to mLookHimItems, one per index. It is null whenever mLookHimItems
     * is null or empty.
     */
    private ArrayList<String> mFunctionList;

    public KanTaListViewManager(Context context, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        TVCommonLog.i(TAG, "init");
        mContext = context;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
        initView(mContext);
    }

    /**
     * Only swaps the references. The grid is not refreshed here; call setData or
     * resetListViewSelection to apply the new manager.
     */
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
    }

    private void initView(Context context) {
        mHorizontalGridView = new HorizontalGridView(context);

        // All sizes scale with screen height. On a 1080-pixel screen this gives a side padding of
        // 90, item spacing of 24 and a grid height of 230.
        final int mSrcHeight = AppUtils.getScreenHeight(context);
        int paddingSide = (int) (0.083333336F * mSrcHeight);
        int itemSpacingWidth = (int) (0.022222223F * mSrcHeight);
        int itemHeight = (int) (0.21296297F * AppUtils.getScreenHeight(context));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        // Places the grid above the sibling view whose id is 1 in the parent RelativeLayout.
        layoutParams.addRule(RelativeLayout.ABOVE, 1);
        mHorizontalGridView.setLayoutParams(layoutParams);
        mHorizontalGridView.setPadding(paddingSide, 0, paddingSide, 0);
        mHorizontalGridView.setItemSpacing(itemSpacingWidth);

        // Turning clipping off lets children draw past the grid's bounds and padding. Setting the
        // animator to null turns off item change animations.
        mHorizontalGridView.setClipChildren(false);
        mHorizontalGridView.setClipToPadding(false);
        mHorizontalGridView.setItemAnimator(null);
    }

    @NonNull
    @Override
    public View getView() {
        return mHorizontalGridView;
    }

    public void stopAnimation() {

    }

    /**
     * Only stored here. It reaches the items when setData first creates the adapter, so setting it
     * later has no effect on an existing adapter.
     */
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    /**
     * Goes straight onto the grid, unlike the key listener, which goes through the adapter.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mHorizontalGridView.setOnTouchListener(onTouchListener);
    }


    public void setData(final TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.d(TAG, "setData");
        // Clears the old list and labels before the early returns below. Without this, a video
        // with no info or no current video would still show and act on the previous video's
        // entries.
        mLookHimItems = null;
        mFunctionList = null;
        if (null != mKanTaListViewAdapter) {
            mKanTaListViewAdapter.setKanTaList(null);
        }
        mTVMediaPlayerMgr = tvMediaPlayerMgr;

        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = tvMediaPlayerMgr
                .getTvMediaPlayerVideoInfo();
        if (tvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "tvMediaPlayerVideoInfo == null");
            return;
        }
        Video currentVideo = tvMediaPlayerVideoInfo.getCurrentVideo();
        if (currentVideo == null) {
            TVCommonLog.i(TAG, "currentVideo == null");
            return;
        }

        // The adapter is created once and reused. Later calls only replace its list.
        if (null == mKanTaListViewAdapter) {
            mKanTaListViewAdapter = new KanTaListViewAdapter(mContext);
            mKanTaListViewAdapter.setOnKeyListener(mOnKeyListener);
            mKanTaListViewAdapter.setOnRecyclerViewListener(mOnRecyclerViewListener);
            mHorizontalGridView.setAdapter(mKanTaListViewAdapter);
        }

        LookHimVid lookHimVid = KanTaManager.getInstance().getLookHimVidByVid(currentVideo.vid);
        List<LookHimItem> kanTaList = generateKanTaDataForAdapter(lookHimVid);
        mLookHimItems = kanTaList;
        mFunctionList = generateKanTaFuncationList(kanTaList);
        mKanTaListViewAdapter.setKanTaList(kanTaList);

        // getSelectPosition falls back to 0, so when a list exists the first entry is selected
        // unless the player's item matches a later one.
        if (null != kanTaList && null != mTVMediaPlayerMgr) {
            TVMediaPlayerVideoInfo playerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            int position = getSelectPosition(playerVideoInfo);
            if (position >= 0 && position < mLookHimItems.size()) {
                mKanTaListViewAdapter.setSelection(position);
                mHorizontalGridView.setSelectedPosition(position);
            }
        }

    }

    private List<LookHimItem> generateKanTaDataForAdapter(LookHimVid lookHimVid) {
        List<LookHimItem> itemListForAdapter = null;
        if (lookHimVid != null && lookHimVid.getItems() != null && lookHimVid.getItems().size() > 0) {
            // Capacity is one more than the segment count to leave room for the extra first entry.
            // A null or empty segment list returns null instead of a list holding only that entry.
            itemListForAdapter = new ArrayList<>(lookHimVid.getItems().size() + 1);
            LookHimItem kanTaUiData = new LookHimItem();
            kanTaUiData.setAdd_onType(1);
            kanTaUiData.setTitle("观看完整版");
            itemListForAdapter.add(kanTaUiData);
            itemListForAdapter.addAll(lookHimVid.getItems());
        }
        return itemListForAdapter;
    }

    /**
     * Example: for the list [extra entry, segA, segB] the result is the fixed type-1 label, then
     * the segment prefix with 1, then the prefix with 2. Segment numbers start at 1 because the
     * extra entry takes index 0.
     */
    private ArrayList<String> generateKanTaFuncationList(List<LookHimItem> kanTaList) {
        ArrayList<String> functionList = null;
        if (kanTaList != null && kanTaList.size() != 0) {
            functionList = new ArrayList<>(kanTaList.size());
            for (int i = 0; i < kanTaList.size(); i++) {
                if (kanTaList.get(i).getAdd_onType() == 1) {
                    functionList.add("完整");
                } else {
                    functionList.add("片段" + i);
                }
            }
        }
        return functionList;
    }

    /**
     * Redraws the current list without recomputing the selection.
     */
    public void notifyDataChange() {
        if (mKanTaListViewAdapter != null) {
            mKanTaListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires mTVMediaPlayerMgr to be set, either by setData or by updateMediaPlayerMgrAndEvBus.
     * It checks the index against the adapter's item count, because mLookHimItems may have been
     * cleared.
     */
    public void resetListViewSelection() {
        TVMediaPlayerVideoInfo playerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (playerVideoInfo != null) {
            int selectPosition = getSelectPosition(playerVideoInfo);
            TVCommonLog.d(TAG, "resetListViewSelection:selectPosition=" + selectPosition);
            if (selectPosition >= 0 && null != mKanTaListViewAdapter && mKanTaListViewAdapter.getItemCount() > selectPosition) {
                mKanTaListViewAdapter.setSelection(selectPosition);
                mHorizontalGridView.setSelectedPosition(selectPosition);
            }
        }
    }


    /**
     * Never returns -1. A null info, a missing player item, a null list or no match all give 0. A
     * match is found with LookHimItem.equals, so if the player item equals mLookHimItems[2], the
     * result is 2.
     */
    private int getSelectPosition(TVMediaPlayerVideoInfo playerVideoInfo) {
        int selectPosition = -1;
        if (playerVideoInfo == null) {
            return 0;
        }
        LookHimItem lookHimItem = playerVideoInfo.getLookHimItem();
        if (null == lookHimItem) {
            TVCommonLog.d(TAG, "getSelectPosition:lookHimItem=null");
        } else {
            TVCommonLog.d(TAG, "getSelectPosition:lookHimItem=" + lookHimItem.toString());
            if (null != mLookHimItems) {
                TVCommonLog.d(TAG, "getSelectPosition:mLookHimItems.size=" + mLookHimItems.size());
                for (int i = 0; i < mLookHimItems.size(); i++) {
                    LookHimItem item = mLookHimItems.get(i);
                    TVCommonLog.d(TAG, "getSelectPosition:item=" + item.toString());
                    if (lookHimItem.equals(item)) {
                        selectPosition = i;
                        break;
                    }
                }
            } else {
                TVCommonLog.d(TAG, "getSelectPosition:mLookHimItems=NULL");
            }
        }
        if (selectPosition == -1) {
            selectPosition = 0;
            TVCommonLog.d(TAG, "getSelectPosition:position=-1");
        }
        return selectPosition;
    }

    /**
     * Handles a click on an item. Every branch returns early unless the event bus, the manager,
     * the video info, the current video and an in-range position are all present.
     */
    private KanTaListViewAdapter.OnRecyclerViewListener mOnRecyclerViewListener = new KanTaListViewAdapter.OnRecyclerViewListener() {

        @Override
        public void onItemClick(View itemView, int position) {
            TVCommonLog.i(TAG, "onItemClick position=" + position);

            if (mTVMediaPlayerEventBus != null && null != mTVMediaPlayerMgr) {
                TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr
                    .getTvMediaPlayerVideoInfo();
                if (tvMediaPlayerVideoInfo == null) {
                    TVCommonLog.i(TAG, "tvMediaPlayerVideoInfo == null");
                    return;
                }
                Video currentVideo = tvMediaPlayerVideoInfo.getCurrentVideo();
                if (currentVideo == null) {
                    TVCommonLog.i(TAG, "currentVideo=null");
                    return;
                }
                // Guards against a click that arrives after setData cleared the list or replaced
                // it with a shorter one.
                if (null == mLookHimItems || position >= mLookHimItems.size() || position < 0) {
                    TVCommonLog.i(TAG, "mLookHimItems=null");
                    return;
                }

                LookHimItem lookHimItem = mLookHimItems.get(position);
                if (lookHimItem != null) {
                    // Type 0 marks a real segment and turns on the mode with that item. The
                    // audio-track check runs after the mode change and, if it is true, shows a
                    // toast and switches the track with an empty id.
                    if (lookHimItem.getAdd_onType() == 0) {
                        KanTaUtils.setKanTaModeAndRecord(mTVMediaPlayerMgr, true, lookHimItem);
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                "KANTA_MODE_CHANGE", true);
                        if(DolbyAudioTrackUtils.isPlayingDoblyAudioTrack(mTVMediaPlayerMgr)){
                            ToastTipsNew.getInstance().showToastTipsBottom("\u60a8\u5df2\u9000\u51fa\u675c\u6bd4\u8bd5\u542c",0);
                            mTVMediaPlayerMgr.switchAudioTrack("", DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY, false);
                        }
                    } else if (lookHimItem.getAdd_onType() == 1) {
                        KanTaUtils.clearKanTaModeAndRecord(mTVMediaPlayerMgr);
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus,
                                "KANTA_MODE_CHANGE", true);
                        if(position != mKanTaListViewAdapter.getSelectedPosition()){
                            ToastTipsNew.getInstance().showToastTipsBottom("\u5df2\u4e3a\u60a8\u5207\u6362\u81f3\u5b8c\u6574\u7248",0);
                        }else{
                            ToastTipsNew.getInstance().showToastTipsBottom("\u6b63\u5728\u64ad\u653e\u5b8c\u6574\u7248",0);
                        }
                    }
                } else {
                    TVCommonLog.i(TAG, "lookHimItem=null");
                }

                // The selection moves even when the item is null, and it moves before the menu is
                // hidden.
                mKanTaListViewAdapter.setSelection(position);
                if (mTVMediaPlayerEventBus != null) {
                    PlayerEvent playerEvent = EventFactory
                            .creatEventProduct("MENUVIEW_HIDE");
                    mTVMediaPlayerEventBus.postEvent(playerEvent);

                    PlayerEvent statusEvent = EventFactory
                            .creatEventProduct("SHOW_STATUS_BAR");
                    mTVMediaPlayerEventBus.postEvent(statusEvent);
                }
                // Stats are sent only for type 0 or type 1 items. Only segment clicks add the
                // clicked index as btnid.
                Properties properties = new Properties();
                properties.put("action", "click");
                UniformStatData mStatData = StatUtil.getInitedStatData();
                if(lookHimItem != null && lookHimItem.getAdd_onType() == 0){
                    properties.put("btnid", position + "");
                    properties.put("event_name", "mediaplayer_menu_onlyU_segment_click");
                    mStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                    StatUtil.setUniformStatData(mStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                    StatUtil.reportUAStream(mStatData);
                    StatUtil.reportCustomEvent("mediaplayer_menu_onlyU_segment_click", properties);
                }else if(lookHimItem != null && lookHimItem.getAdd_onType() == 1){
                    properties.put("event_name", "mediaplayer_menu_onlyU_fullversion_click");
                    mStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                    StatUtil.setUniformStatData(mStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                    StatUtil.reportUAStream(mStatData);
                    StatUtil.reportCustomEvent("mediaplayer_menu_onlyU_fullversion_click", properties);
                }
            } else {
                TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
            }
        }

        @Override
        public void onItemFocus(View itemView, int position) {

        }
    };

    /**
     * Labels for the current list, or null when the video has no segments. Index i describes the
     * item at position i in the grid.
     */
    public ArrayList<String> getFunctionList() {
        return mFunctionList;
    }

}
