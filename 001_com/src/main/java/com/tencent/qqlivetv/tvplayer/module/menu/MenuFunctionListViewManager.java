/*
 * Drives one rotating player menu view that shows a single function list at a time: sound tracks,
 * definitions, picture proportion, skip setting, blacklist, child clock, cycle mode, danmaku and
 * play speed. Each set*Data method fills the shared view with rows, picks the selected row, and
 * installs the matching click listener. The listeners read the player manager, event bus and
 * mCurrentDefinition that those setters stored. A click then switches the player, saves a
 * preference or posts an event bus notice, and sends statistics. A list's setter must run before
 * its listener receives a click, because the listeners rely on the state that the setter left
 * behind.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.child.ChildOnlyVipAuther;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerMenuBaseView;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import ad2.DefinitionSwitchGuard;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.DefinitionLoginPrivilege;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.ChildClock;
import com.tencent.qqlivetv.tvplayer.module.PlaySpeeding;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Implements IViewManager by returning the single menu view built in the constructor. Each
 * set*Data call reuses that view in place instead of creating a new one.
 */
public class MenuFunctionListViewManager implements IViewManager {

    public interface OnPlaySpeedSelectedListener {
        void onPlaySpeedSelect(float speed);
    }

    private Context mContext;
    /**
     * Keeps the last callback registered with H5Helper during a blacklist purchase, so the
     * callback can add its captured video once the purchase flow returns.
     */
    private BlackListH5BackListener mOnH5BackBlackListListener;

    private RotatePlayerMenuBaseView mRotatePlayerMenuBaseView;

    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    /**
     * Held weakly, so this menu does not keep the login listener alive; onItemClick checks get()
     * for null before calling it.
     */
    private WeakReference<DefinitionLoginPrivilege.ITVDefSwitchLoginListener> mDefSwitchLoginListener;

    /**
     * Called right after the login listener when a VIP definition is picked while logged out.
     */
    private DefSwitchAfterLoginListener mDefSwitchAfterLoginListener;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private DanmakuListener mDanmakuListener;
    /**
     * The current definition code, taken from the video info by setDefinationData and compared
     * against in the definition click listener to ignore re-selecting the same entry.
     */
    private String mCurrentDefinition = "";

    private static final String TAG = "MenuFunctionListViewManager";

    /**
     * Bound to the main looper so toasts and the delayed post-blacklist navigation run on the UI
     * thread whatever thread a click comes from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds the view eagerly, so getView never returns null after construction.
     */
    public MenuFunctionListViewManager(Context context) {

        TVCommonLog.i(TAG, "init");
        mContext = context;
        initView(mContext);
    }

    /**
     * The view starts GONE and is laid out full width with wrap-content height, positioned above
     * the sibling whose id is 1.
     */
    private void initView(Context context) {
        mRotatePlayerMenuBaseView = new RotatePlayerMenuBaseView(mContext);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, 1);
        mRotatePlayerMenuBaseView.setLayoutParams(layoutParams);
        mRotatePlayerMenuBaseView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return mRotatePlayerMenuBaseView;
    }

    /**
     * Forwards key handling to the menu view; it is set once and is not replaced by the set*Data
     * calls, which swap only the item click listener.
     */
    public void setOnKeyListener(View.OnKeyListener listener) {
        mRotatePlayerMenuBaseView.setMyOnKeyListner(listener);
    }

    public void setDefSwitchAfterLoginListener(DefSwitchAfterLoginListener listener) {
        mDefSwitchAfterLoginListener = listener;
    }

    /**
     * Only stores the references; it does not rebuild any list, so the current rows remain until a
     * set*Data method runs.
     */
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;
    }

    /**
     * Builds the audio track list from the video info's audioTrackMap in iteration order. Entries
     * with a null value or an empty show name are skipped. Returns without touching the view when
     * there is no video info, which leaves the previous list and listener in place.
     */
    public void setSoundData(TVMediaPlayerMgr playerMgr, TVMediaPlayerEventBus bus) {
        TVCommonLog.i(TAG, "### setSoundData");
        mTVMediaPlayerMgr = playerMgr;
        mTVMediaPlayerEventBus = bus;
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (tvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "### setSoundData tvMediaPlayerVideoInfo is NULL!");
            return;
        }

        // Stays -1 when no shown name matches the current track, and that -1 is passed straight to
        // setSelectionInt.
        int curIndex = -1;
        int entryIndex = 0;
        String nowDolbyDef = null;
        final ArrayList<String> audioShowNameList = new ArrayList<>();
        final ArrayList<String> vipAudioShowNameList = new ArrayList<>();

        // When the track object or its map is missing or empty, the view is still refreshed below
        // with an empty list and a -1 selection.
        AudioTrackObject audioTrackObject = tvMediaPlayerVideoInfo.getAudioTrack();
        if (audioTrackObject != null && audioTrackObject.audioTrackMap != null && audioTrackObject.audioTrackMap.size() > 0) {
            for (Map.Entry<String, AudioTrackObject.AudioTrackInfo> entry : audioTrackObject.audioTrackMap.entrySet()) {
                // entryIndex moves forward even for skipped entries, while audioShowNameList does
                // not grow for them, so curIndex is taken from the position in the displayed list.
                if (entry == null) {
                    entryIndex++;
                    continue;
                }
                AudioTrackObject.AudioTrackInfo audioTrackInfo = entry.getValue();
                if (audioTrackInfo == null || TextUtils.isEmpty(audioTrackInfo.getAudioShowName())) {
                    entryIndex++;
                    continue;
                }
                final String audioShowName = audioTrackInfo.getAudioShowName();
                audioShowNameList.add(audioShowName);
                // Only the two literal Dolby names are tracked. If both appear, the later entry
                // becomes nowDolbyDef, and only Dolby tracks with vip == 1 receive a VIP tag.
                if ("杜比音效".equalsIgnoreCase(audioShowName) || "杜比全景声".equalsIgnoreCase(audioShowName)) {
                    nowDolbyDef = audioShowName;
                    if (audioTrackInfo.getVip() == 1) {
                        vipAudioShowNameList.add(audioShowName);
                    }
                }
                // The match ignores case. With duplicate show names, the last matching row wins.
                // Example: shown names [A, B, Dolby] with current track "b" gives curIndex 1.
                if (audioTrackObject.currentAudioTrack != null && audioShowName.equalsIgnoreCase(audioTrackObject.currentAudioTrack.getAudioShowName())) {
                    curIndex = audioShowNameList.size() - 1;
                }
                entryIndex++;
            }
        }
        String lastDolbyDef = mRotatePlayerMenuBaseView.getDolbyDef();
        // The adapter reset has to happen before setMenuItems, and only when a Dolby name is present
        // and differs, ignoring case, from the one shown last. A null nowDolbyDef never triggers
        // it.
        if (!TextUtils.isEmpty(nowDolbyDef) && !nowDolbyDef.equalsIgnoreCase(lastDolbyDef)) {
            TVCommonLog.d(TAG, "### setSoundData dolby item change last lastDolbyDef: " + lastDolbyDef
                    + ", nowDolbyDef: " + nowDolbyDef);
            mRotatePlayerMenuBaseView.resetAdapterDolbyItemChangeBeforeSetList();
        }

        // Rows go in first, then the VIP tags, the Dolby name, the guide listener, the selection
        // and finally the click listener, all on the same view that the other lists share.
        mRotatePlayerMenuBaseView.setMenuItems(audioShowNameList, null);
        mRotatePlayerMenuBaseView.setVipDefTagList(vipAudioShowNameList);
        mRotatePlayerMenuBaseView.setDolbyDef(nowDolbyDef);
        mRotatePlayerMenuBaseView.setDolbyDefGuideClickListener(mDolbyAudioGuideListener);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mSoundOnItemClickListener);
    }

    /**
     * Builds the definition rows from the video's Definition, using the show name or, if that is
     * empty, the name from the config definition map. The login listener and bus are stored before
     * any early return, so they update even when no list is built. Returns without changing the
     * view if the video info or Definition is null or has no names.
     */
    public void setDefinationData(TVMediaPlayerMgr tvMediaPlayerMgr, DefinitionLoginPrivilege.ITVDefSwitchLoginListener listener, TVMediaPlayerEventBus bus) {
        TVCommonLog.i(TAG, "setDefinationData");
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mDefSwitchLoginListener = new WeakReference<>(listener);
        mTVMediaPlayerEventBus = bus;

        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        if (tvMediaPlayerVideoInfo == null) {
            TVCommonLog.i(TAG, "setDefinationData tvMediaPlayerVideoInfo is NULL!");
            return;
        }
        Definition definition = tvMediaPlayerVideoInfo.getDefinition();
        if (definition == null) {
            return;
        }
        // Used only for its size; the rows come from getInfoAt for each index.
        final ArrayList<String> defList = definition.getDefinitionNames();
        if (defList.isEmpty()) {
            return;
        }
        ArrayList<String> defnList = new ArrayList<>();
        ArrayList<String> defnNameList = new ArrayList<>();
        final ArrayList<String> vipDefnNameList = new ArrayList<>();
        Map<String, String> definitionMap = CommonCfgUtils.getDefinitionMap();
        String nowDolbyDef = null;
        for (int index = 0; index < defList.size(); index++) {
            // Skipping a null info keeps defnNameList, vipDefnNameList and defnList aligned row
            // for row. The click listener rebuilds defnList with the same skip so positions match.
            Definition.DeformatInfo defnInfo = tvMediaPlayerVideoInfo.getDefinition().getInfoAt(index);
            if (defnInfo == null) {
                continue;
            }
            // If the config map has no entry for this code, a null name is added as the row, so
            // the row count still matches defnList.
            if (defnInfo.getDefnShowName().isEmpty()) {
                defnNameList.add(definitionMap.get(defnInfo.getDefn()));
                if (defnInfo.getVip() == 1) {
                    vipDefnNameList.add(definitionMap.get(defnInfo.getDefn()));
                }
            } else {
                defnNameList.add(defnInfo.getDefnShowName());
                if (defnInfo.getVip() == 1) {
                    vipDefnNameList.add(defnInfo.getDefnShowName());
                }
            }
            // nowDolbyDef takes the show name of the "dolby" code, not the code itself. An empty
            // show name therefore neither resets the adapter nor names a Dolby row.
            if ("dolby".equalsIgnoreCase(defnInfo.getDefn())) {
                nowDolbyDef = defnInfo.getDefnShowName();
            }
            defnList.add(defnInfo.getDefn());
        }

        //查找选择项的
        mCurrentDefinition = definition.currentInfo.getDefn();
        // Falls back to row 0 when the current code is absent. Example: defnList [sd, hd, shd]
        // with current "hd" gives index 1, and current "fhd" gives 0.
        int curDefinitionIndex = 0;
        for (int index = 0; index < defnList.size(); index++) {
            if (TextUtils.equals(defnList.get(index), mCurrentDefinition)) {
                curDefinitionIndex = index;
                break;
            }
        }
        TVCommonLog.i(TAG, "setDefinationViewData mCurrentDefinition=" + mCurrentDefinition + ",curDefinitionIndex=" + curDefinitionIndex);

        // Same reset rule as in setSoundData, applied before the rows are replaced.
        String lastDolbyDef = mRotatePlayerMenuBaseView.getDolbyDef();
        if (!TextUtils.isEmpty(nowDolbyDef) && !nowDolbyDef.equalsIgnoreCase(lastDolbyDef)) {
            TVCommonLog.d(TAG, "### setDefinationData dolby item change last lastDolbyDef: " + lastDolbyDef
                    + ", nowDolbyDef: " + nowDolbyDef);
            mRotatePlayerMenuBaseView.resetAdapterDolbyItemChangeBeforeSetList();
        }
        mRotatePlayerMenuBaseView.setMenuItems(defnNameList, null, true);
        // VIP tags are set only when definition payment is supported; otherwise the list shows
        // none, since setMenuItems clears the tags of an earlier call.
        if (AndroidNDKSyncHelper.isSupportDefPay()) {
            mRotatePlayerMenuBaseView.setVipDefTagList(vipDefnNameList);
        }
        // The definition list uses the video Dolby guide listener; the sound list installs the
        // audio one instead.
        mRotatePlayerMenuBaseView.setDolbyDef(nowDolbyDef);
        mRotatePlayerMenuBaseView.setDolbyDefGuideClickListener(mDolbyDefGuideListener);
        mRotatePlayerMenuBaseView.setSelectionInt(curDefinitionIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mDefinationOnItemClickListener);
    }

    /**
     * getProportion returns a string resource name. It is turned into display text here so it can
     * be compared with the display texts of the two fixed rows.
     */
    public void setProportionData(TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, "setProportionData");
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        String currentProportion = mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, mTVMediaPlayerMgr.getProportion()));

        ArrayList<String> list = new ArrayList<>();
        // Row order must match the resource name list that mProportionOnItemClickListener builds,
        // since clicks are mapped back by position.
        list.add(mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, "player_menu_proportion_original")));
        list.add(mContext.getResources().getString(ResHelper.getStringResIDByName(mContext, "player_menu_proportion_full_screen")));

        //查找选择项的
        int curIndex = 0;
        // Row 0 is the default when the current text matches neither row.
        for (int index = 0; index < list.size(); index++) {
            if (TextUtils.equals(list.get(index), currentProportion)) {
                curIndex = index;
                break;
            }
        }
        TVCommonLog.i(TAG, "setProportionData currentProportion=" + currentProportion + ",curIndex=" + curIndex);
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mProportionOnItemClickListener);
    }

    /**
     * Two fixed rows: row 0 means skip and row 1 means no skip, the same mapping that the click
     * listener writes back to the preference.
     */
    public void setSkipVideoData() {
        TVCommonLog.i(TAG, "setSkipVideoData");
        ArrayList<String> list = new ArrayList<>();
        list.add("跳过");
        list.add("不跳过");
        boolean isSkip = TVMediaPlayerUtils.getSystemSkipSetting(mContext);
        // Example: a system skip setting of true selects row 0.
        int curIndex = isSkip ? 0 : 1;
        TVCommonLog.i(TAG, "setSkipVideoData curIndex=" + curIndex);
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mSkipVideoOnItemClickListener);
    }

    /**
     * The selection always starts at row 0, the do-not-add row; it does not reflect whether the
     * video is already blacklisted.
     */
    public void setBlackListData() {
        TVCommonLog.i(TAG, "setBlackListData");
        ArrayList<String> list = new ArrayList<>();
        list.add("不加入");
        list.add("加入");
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(0);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mBlackListOnItemClickListener);
    }

    /**
     * Refreshes the static ChildClock.childClockConfigList from config, and the click listener
     * later reads that same static list. Row 0 is the off entry, and row i+1 is config entry i
     * followed by the minutes suffix.
     */
    public void setChildClockData(TVMediaPlayerEventBus bus) {
        TVCommonLog.i(TAG, "setChildClockData");
        mTVMediaPlayerEventBus = bus;
        ChildClock.childClockConfigList = CommonCfgUtils.getChildClockList();
        ArrayList<String> list = new ArrayList<>();
        list.add("关闭");
        int curIndex = -1;
        // Example: configs [15, 30, 60] with childClockTime 30 gives curIndex 1 and selection 2.
        // When nothing matches, curIndex stays -1 and row 0, the off row, is selected.
        for (int i = 0; i < ChildClock.childClockConfigList.size(); i++) {
            list.add(ChildClock.childClockConfigList.get(i).toString() + "分钟后");
            if (ChildClock.childClockConfigList.get(i).equals(ChildClock.childClockTime)) {
                curIndex = i;
            }
        }
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex + 1);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mChildClockOnItemClickListener);
    }

    /**
     * Rows are the values of the config cycle-mode map in its key iteration order, and the click
     * listener rebuilds the same list to map positions back to values.
     */
    public void setCircleModeData(TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, "setCircleModeData");
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();

        ArrayList<String> list = new ArrayList<>();
        Map<String, String> map = CommonCfgUtils.geCircleModeMap();
        for (String vlaue : map.keySet()) {
            list.add(map.get(vlaue));
        }
        // The first row is the default mode, and the video's single-cycle flag replaces it with
        // the literal enable text when that flag is set.
        String currentCircleMode = list.get(0);
        if (tvMediaPlayerVideoInfo != null) {
            if (tvMediaPlayerVideoInfo.isSinglecycle()) {
                currentCircleMode = "开启";
            }
        }
        //查找选择项的
        int curIndex = 0;
        // Selection matches by exact text, so if no map value equals the chosen text, row 0 is
        // selected.
        for (int index = 0; index < list.size(); index++) {
            if (TextUtils.equals(list.get(index), currentCircleMode)) {
                curIndex = index;
                break;
            }
        }
        TVCommonLog.i(TAG, "setSkipVideoData curIndex=" + curIndex);
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mCircleModeOnItemClickListener);
    }


    /**
     * Builds the danmaku rows. Outside projection mode the list is off, on, and, only when danmaku
     * is locally on, settings and report. In projection mode only settings and report are shown.
     */
    public void setDanmakuData(TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, "setCircleModeData");
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        ArrayList<String> list = new ArrayList<>();
        int curIndex = 0;
        boolean isOpen = DanmakuSettingManager.getInstance().isLocalOpened();
        // Row 1 is the on row, selected when danmaku is locally on; otherwise row 0 is selected.
        if (isOpen) {
            curIndex = 1;
        }
        if (!MultiAngleHelper.isProjection(mTVMediaPlayerMgr)) {
            //第一个关闭 第二个开启 后面两个和弹幕设置一致。
            list.add("关闭");
            list.add("打开");
            if (DanmakuSettingManager.getInstance().isLocalOpened()) {
                list.add("弹幕设置");
                list.add("弹幕举报");
            }
        } else {
            list.add("弹幕设置");
            list.add("弹幕举报");
            // In projection mode there is no on/off row, so the selection is forced to row 0
            // whatever the local danmaku state.
            curIndex = 0;
        }
        TVCommonLog.i(TAG, "setSkipVideoData curIndex=" + curIndex);
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        mRotatePlayerMenuBaseView.setSelectionInt(curIndex);
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mDanmakuOnItemClickListener);
    }


    //将菜单所处的列表位置传入
    public void setTabPosition(int position) {
        mTabPosition = position;
    }

    /**
     * Stays -1 until setTabPosition is called. It is only used as a string field in the blacklist
     * click statistics.
     */
    private int mTabPosition = -1;

    /**
     * Posts the dolby_guide_show state with the video Dolby value; it is attached only to the
     * definition list.
     */
    private View.OnClickListener mDolbyDefGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TVCommonLog.i(TAG, "### def dolby_layout onClick");
            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyVision");
        }
    };

    /**
     * Posts the Dolby audio guide for the current track's Dolby audio type. It returns early when
     * the player manager, video info or audio track is missing.
     */
    private View.OnClickListener mDolbyAudioGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TVCommonLog.i(TAG, "### def dolby audio guide layout onClick");
            if (mTVMediaPlayerMgr == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null) {
                TVCommonLog.e(TAG, "### def dolby audio guide onClick videoInfo null return.");
                return;
            }
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (tvMediaPlayerVideoInfo.getAudioTrack() == null) {
                TVCommonLog.e(TAG, "### def dolby audio guide onClick audioTrack null return.");
                return;
            }
            int audioType = tvMediaPlayerVideoInfo.getAudioTrack().getDolbyAudioType();
            // Only types 2 and 3 have a guide: 2 posts the surround value and 3 the atmos value.
            // Any other type is logged and ignored.
            if (2 != audioType && 3 != audioType) {
                TVCommonLog.e(TAG, "### def dolby audio guide onClick audioType err return. type:" + audioType);
                return;
            }
            if (2 == audioType) {
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyAudioSurround");
            } else if (3 == audioType) {
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyAudioAtmos");
            }
        }
    };

    /**
     * Handles a definition click. It rebuilds the code list from the live video info rather than
     * from the shown rows, and returns if there is no definition or no codes.
     */
    private OnRecyclerViewListener mDefinationOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (tvMediaPlayerVideoInfo == null || tvMediaPlayerVideoInfo.getDefinition() == null) {
                TVCommonLog.e(TAG, "mDefinationOnItemClickListener null == tvMediaPlayerVideoInfo");
                return;
            }
            ArrayList<String> defnList = new ArrayList<>();
            for (int index = 0; index < tvMediaPlayerVideoInfo.getDefinition().getDefinitionNames().size(); index++) {
                Definition.DeformatInfo defnInfo = tvMediaPlayerVideoInfo.getDefinition().getInfoAt(index);
                if (defnInfo != null) {
                    defnList.add(defnInfo.getDefn());
                }
            }
            if (defnList.isEmpty()) {
                return;
            }
            // position indexes defnList, which skips the same null entries as the rows built in
            // setDefinationData.
            String definition = defnList.get(position);
            TVCommonLog.i(TAG, "select position=" + position + " def:" + definition);
            // Picking the definition already playing does nothing, with no report or selection
            // change.
            if (TextUtils.equals(definition, mCurrentDefinition)) {
                return;
            }

            boolean ret;
            // A UHD pick on a blacklisted device only shows the not-supported toast on the main
            // handler and stops.
            if ("uhd".equalsIgnoreCase(definition) && TVMediaPlayerUtils.isBlackListShowDef4k()) {
                TVMediaPlayerUtils.toastBlackListNotSupportDef4k(handler);
                return;
            }

            // When the guard shows its downgrade tip, the switch stops here before anything is
            // reported.
            if (DefinitionSwitchGuard.showUhdDowngradeTip(definition)) {
                return;
            }

            // LinkedHashMap keeps def, predef and action in insertion order for the report.
            Map<String, String> exParam = new LinkedHashMap<>();
            exParam.put("def", definition);
            exParam.put("predef", mCurrentDefinition);
            exParam.put("action", "click");
            PlayerReport.playerReport("PlayerActivity", "event_player_definition_item_clicked", "event_player_definition_item_clicked",
                    exParam, true, null, tvMediaPlayerVideoInfo, null, null);

            // Exactly one of four paths runs, in this order: show the Dolby vision guide, go to
            // the UHD detect flow, ask for login for a VIP definition, or switch directly. The
            // guide path only posts the guide and sets its flag; it does not switch.
            if (TVMediaPlayerUtils.isNeedShowDolbyGuide(definition)) {
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyVision");
                TVMediaPlayerUtils.setNeedShowDolbyGuideFlag();
            } else if (TVMediaPlayerUtils.isSwitchUhdNeedPullDetect(definition)) {
                // Before leaving for the UHD flow, the requested definition, a pay flag and the
                // current position are stored on the video info, then playback is paused and frame
                // action 87 is started on the current activity.
                TVMediaPlayerMgr tvMediaPlayerMgr = mTVMediaPlayerMgr;
                TVMediaPlayerVideoInfo videoInfo = tvMediaPlayerMgr != null ? tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() : null;
                if (videoInfo != null) {
                    videoInfo.setVipDef("uhd");
                    videoInfo.setIsDefVipPay(true);
                    videoInfo.setVipDefPosition(tvMediaPlayerMgr.getCurrentPostion());
                }
                WindowPlayerProxy.pauseVideoView();
                FrameManager.getInstance().startAction((Activity) MediaPlayerContextManager.getInstance().getCurentContext(), 87, new ActionValueMap());
            } else if (TVMediaPlayerUtils.isVipDef(definition) && !AccountProxy.isLoginNotExpired()
                    && mDefSwitchLoginListener != null && AndroidNDKSyncHelper.isSupportSwitchDefLogin(definition)) {
                // Position stays 0 if the player manager is null, and it is handed to the login
                // listener with the chosen code so the switch can continue after login.
                long postion = 0;
                if (mTVMediaPlayerMgr != null) {
                    postion = mTVMediaPlayerMgr.getCurrentPostion();
                }
                TVCommonLog.i(TAG, "### DefView onClick login def:" + definition + ", postion:" + postion);
                VipSourceManager.getInstance().setFirstSource(713);

                // get() is called twice; the listener may already have been collected, in which
                // case only the after-login listener below still runs.
                if (mDefSwitchLoginListener.get() != null) {
                    mDefSwitchLoginListener.get().onDefSwitchLogin(definition, postion, tvMediaPlayerVideoInfo);
                }
                if (mDefSwitchAfterLoginListener != null) {
                    mDefSwitchAfterLoginListener.onDefSwitchAfterLogin();
                }
            } else {
                // The normal switch path: it may show a UHD tip first, then either reopens the
                // player or switches definition in place.
                DefinitionSwitchGuard.showUhdTipIfNeeded(definition);
                boolean isReopen = false;

                // With the multi-angle flag set and player state 103, the player is stopped and
                // reopened with the same video info instead of calling switchDefinition.
                if (MultiAngleHelper.getMultiAngleFlag(mTVMediaPlayerMgr) && mTVMediaPlayerMgr.getPlayerState() == 103) {
                    TVCommonLog.i(TAG, "mDefinationOnItemClickListener:doswitch by reopen");
                    mTVMediaPlayerMgr.stop();

                    // reopen
                    isReopen = true;
                    // The row is selected only when the reopen or switch call returns true, so a
                    // failed switch leaves the old row selected.
                    if (mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo())) {
                        mRotatePlayerMenuBaseView.setSelectionInt(position);
                    }
                }
                if (!isReopen) {
                    ret = mTVMediaPlayerMgr.switchDefinition(definition);
                    if (ret) {
                        mRotatePlayerMenuBaseView.setSelectionInt(position);
                    }
                }

                // isPlayingVideo comes from setPlayingVideo. While it is false, a switch in this
                // branch is also reported as a loading-time definition change, with old and new
                // codes.
                if (!isPlayingVideo) {
                    // 加载中切换清晰度时上报
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                            UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null,
                            "loading_definition_change");
                    Properties properties = new Properties();
                    properties.put("def", definition);
                    properties.put("predef", mCurrentDefinition);
                    StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                    StatUtil.reportUAStream(uniformStatData);
                }
            }
        }
    };

    /**
     * Handles an audio track click. It reads the chosen name from the rows currently shown, and
     * returns early if the player manager, view, video info or current video is missing.
     */
    private OnRecyclerViewListener mSoundOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            if (mTVMediaPlayerMgr == null || mRotatePlayerMenuBaseView == null) {
                return;
            }
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
            if (tvMediaPlayerVideoInfo == null || tvMediaPlayerVideoInfo.getCurrentVideo() == null) {
                TVCommonLog.e(TAG, "### mSoundOnItemClickListener null == tvMediaPlayerVideoInfo");
                return;
            }
            final ArrayList<String> audioShowNameList = mRotatePlayerMenuBaseView.getList();
            String selected = "";
            // An out-of-range position leaves selected empty. That empty name then matches no map
            // key, so nothing is switched.
            if (audioShowNameList != null && audioShowNameList.size() > position) {
                selected = audioShowNameList.get(position);
            }
            AudioTrackObject audioTrackObject = tvMediaPlayerVideoInfo.getAudioTrack();
            if (audioTrackObject == null || audioTrackObject.currentAudioTrack == null || audioTrackObject.audioTrackMap == null
                    || TextUtils.isEmpty(audioTrackObject.currentAudioTrack.getAudioShowName())) {
                TVCommonLog.e(TAG, "### mSoundOnItemClickListener audioTrack null");
                return;
            }
            // Re-selecting the playing track (ignoring case) returns before any mode change or
            // report.
            if (audioTrackObject.currentAudioTrack.getAudioShowName().equalsIgnoreCase(selected)) {
                TVCommonLog.i(TAG, "### mSoundOnItemClickListener switch the same audioTrack return");
                return;
            }

            // Any real track change first leaves KanTa mode, posts the mode change and shows a
            // toast, even if a later check stops the switch.
            if (tvMediaPlayerVideoInfo.isKanTaMode()) {
                KanTaUtils.clearKanTaModeAndRecord(mTVMediaPlayerMgr);
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "KANTA_MODE_CHANGE", true);
                ToastTipsNew.getInstance().showToastTipsBottom("您已退出\"只看他\"功能", Toast.LENGTH_SHORT);
            }
            // The map is looked up by the shown name, so a name with no matching key ends the
            // click silently after the KanTa reset.
            AudioTrackObject.AudioTrackInfo audioTrackInfo = audioTrackObject.audioTrackMap.get(selected);
            if (audioTrackInfo != null) {
                Map<String, String> exParam = new LinkedHashMap<>();
                exParam.put("sound", "" + audioTrackInfo.getAudioType());
                exParam.put("action", "click");
                PlayerReport.playerReport("PlayerActivity", "event_player_sound_item_clicked", "event_player_sound_item_clicked",
                        exParam, true, null, tvMediaPlayerVideoInfo, null, null);

                // Pay type passed to switchAudioTrack; it stays the not-need-pay value unless the
                // try-by-vid branch below replaces it.
                int isVip = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                // An empty track string means the default track. If a Dolby preview is running
                // without SVIP, the exit view is posted and no switch happens.
                if (TextUtils.isEmpty(audioTrackInfo.getAudioTrack())) {
                    if (DolbyAudioTrackUtils.isDolbyAudioPreviewTringNoSvip(mTVMediaPlayerMgr)) {
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "show_dolby_audio_exit_view");
                        return;
                    }
                } else if (!VipManagerProxy.isVipForType(1) && DolbyAudioTrackUtils.isDolbyAudioTryByVid(tvMediaPlayerVideoInfo.getCurrentVideo().getId()) && audioTrackInfo.getVip() == 1) {
                    //如果没有svip会员并且是杜比音轨支持试看并且是svip的音轨 走分集/整片付费
                    boolean is3a9v = tvMediaPlayerVideoInfo.getVideoCollection() != null &&
                            (DolbyAudioTrackUtils.CID_PAY_STATUS_TVOD == tvMediaPlayerVideoInfo.getVideoCollection().payStatus || DolbyAudioTrackUtils.CID_PAY_STATUS_TCVOD == tvMediaPlayerVideoInfo.getVideoCollection().payStatus);
                    // Example: a collection pay status of TVOD or TCVOD picks the play pay type,
                    // and any other status or a missing collection picks the bid pay type.
                    isVip = is3a9v ? DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY : DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                } else {
                    // When the guide flag is set, this click only shows the matching Dolby guide
                    // and sets the flag; the switch is not made on this click.
                    if (DolbyAudioTrackUtils.isNeedShowDolbyAudioGuideFlag()) {
                        if ("杜比音效".equalsIgnoreCase(selected)) {
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyAudioSurround");
                        } else if ("杜比全景声".equalsIgnoreCase(selected)) {
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "dolby_guide_show", "dolbyAudioAtmos");
                        }
                        DolbyAudioTrackUtils.setNeedShowDolbyAudioGuideFlag();
                        return;
                    }
                }
                // The only place a track switch happens; it is reached once the guards above let
                // it through.
                mTVMediaPlayerMgr.switchAudioTrack(audioTrackInfo.getAudioTrack(), isVip, true);
            }
        }
    };

    /**
     * Maps a click back to one of two proportion resource names in the same order as
     * setProportionData's rows, and acts only if it differs from the current proportion.
     */
    private OnRecyclerViewListener mProportionOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            final ArrayList<String> proportionList = new ArrayList<>();
            proportionList.add("player_menu_proportion_original");
            proportionList.add("player_menu_proportion_full_screen");
            String proportion = proportionList.get(position);
            TVCommonLog.i(TAG, "mProportionOnClickListener proportion:" + proportion);
            // The comparison is between resource names, not display texts, because getProportion
            // returns the name.
            if (!TextUtils.equals(proportion, mTVMediaPlayerMgr.getProportion())) {
                mTVMediaPlayerMgr.setXYaxis(proportion);
                mRotatePlayerMenuBaseView.setSelectionInt(position);
                // The saved preference is true for row 0 (original) and false for row 1 (full
                // screen).
                if (position == 0) {
                    TvBaseHelper.setBoolForKeyAsync("proportion_video_title_key", true);
                } else {
                    TvBaseHelper.setBoolForKeyAsync("proportion_video_title_key", false);
                }

                // Only a switch to full screen is reported, with cid and vid added when they are
                // non-empty.
                if (TextUtils.equals(proportion, "player_menu_proportion_full_screen")) {
                    Properties properties = new Properties();
                    if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                        final String cid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null ? mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id : null;
                        final String vid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null ? mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid : null;
                        if (!TextUtils.isEmpty(cid)) {
                            properties.put("cid", cid);
                        }
                        if (!TextUtils.isEmpty(vid)) {
                            properties.put("vid", vid);
                        }
                    }
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                            UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(), null,
                            "event_player_fullscreen_item_clicked", null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                    StatUtil.reportUAStream(uniformStatData);
                }
            }
        }
    };

    /**
     * Saves the skip choice: row 0 stores true and any other row stores false. The selection
     * updates first, and nothing is sent to the player here.
     */
    private OnRecyclerViewListener mSkipVideoOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            mRotatePlayerMenuBaseView.setSelectionInt(position);
            if (position == 0) {
                TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", true);
            } else {
                TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", false);
            }
        }
    };

    /**
     * Row 0 just reselects the do-not-add row. Any other row needs a video collection; without one
     * the click does nothing, not even a selection change.
     */
    private OnRecyclerViewListener mBlackListOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            if (position == 0) {
                mRotatePlayerMenuBaseView.setSelectionInt(0);
            } else if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null
                    && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null) {
                // The record carries only the cover id and vid, each copied only when non-empty.
                final VideoInfo videoInfo = new VideoInfo();
                if (!TextUtils.isEmpty(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id)) {
                    videoInfo.c_cover_id = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id;
                }
                if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null && !TextUtils.isEmpty(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid)) {
                    videoInfo.v_vid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid;
                }
                Properties properties = new Properties();
                properties.put("tab_name", "blacklist");
                properties.put("tab_val", "not_addin,addin");
                if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
                    properties.put("cid", videoInfo.c_cover_id);
                }
                if (!TextUtils.isEmpty(videoInfo.v_vid)) {
                    properties.put("vid", videoInfo.v_vid);
                }
                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                // The tab position from setTabPosition goes into the element data as a string, so
                // it is "-1" when it was never set.
                uniformStatData.setElementData("PlayerActivity", "module_vod_view", "blacklist", null,
                        String.valueOf(mTabPosition), null, "player_menu_blacklist_clicked");
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("player_menu_blacklist_clicked", properties);

                // When authorization is needed, the add waits for the purchase flow: a new H5 back
                // callback captures this video, replacing the reference to any earlier one, and is
                // registered before the pay page starts.
                if (ChildOnlyVipAuther.needAuthBlackList()) {
                    ToastTipsNew.getInstance().showToastTipsCenter("该功能属会员特权，开通会员后即可使用");
                    mOnH5BackBlackListListener = new BlackListH5BackListener(videoInfo);
                    H5Helper.addOnH5backCallback(mOnH5BackBlackListListener);
                    ChildOnlyVipAuther.startChildBlackListPay();
                } else {
                    addVideoToBlackList(videoInfo);
                }
            }
        }
    };

    /**
     * Selects row 1, stores the record and shows a toast. Then, 4500 ms later on the main handler,
     * it leaves the player.
     */
    private void addVideoToBlackList(VideoInfo videoInfo) {
        mRotatePlayerMenuBaseView.setSelectionInt(1);
        BlackListManager.addRecord(videoInfo);
        ToastTipsNew.getInstance().showToastTipsCenter("已加入黑名单，可到少儿首页【家长设置】解禁");
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The context is checked again when the delayed task runs, because it may have
                    // changed during the delay. With no current context nothing happens.
                    if (MediaPlayerContextManager.getInstance().getCurentContext() != null) {
                        WindowPlayerProxy.restoreSmallWindow();

                        // Only a TVPlayerActivity is told the video finished, after the window is
                        // restored to the small size.
                        if (MediaPlayerContextManager.getInstance().getCurentContext() instanceof TVPlayerActivity) {
                            ((TVPlayerActivity) MediaPlayerContextManager.getInstance().getCurentContext()).videoFinish();
                        }

                        // The native page-back call is posted to the GL thread rather than called
                        // on the main thread.
                        QQLiveTV.getInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                QQLiveTV.getInstance().nativePopDetailPageBack();
                            }
                        });
                    }
                }
            }, 4500);
        }
    }

    /**
     * Rebuilds the cycle-mode list in the same order as setCircleModeData and turns on
     * single-cycle only for the literal enable text; any other value turns it off.
     */
    private OnRecyclerViewListener mCircleModeOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            ArrayList<String> list = new ArrayList<>();
            Map<String, String> map = CommonCfgUtils.geCircleModeMap();
            for (String vlaue : map.keySet()) {
                list.add(map.get(vlaue));
            }
            // Position indexes the rebuilt list, so the rows stay aligned only while the config
            // map is unchanged between building and clicking.
            String circle = list.get(position);
            TVCommonLog.i(TAG, "mCircleModeClickListener circle:" + circle);
            if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                if (TextUtils.equals(circle, "开启")) {
                    mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setSinglecycle(true);
                } else {
                    mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setSinglecycle(false);
                }

            }
            // The row is selected even when there is no video info to update.
            mRotatePlayerMenuBaseView.setSelectionInt(position);
            Properties properties = new Properties();
            // The mode property is set only for the two literal values. Any other map value is
            // reported with no mode.
            if ("关闭".equals(circle)) {
                properties.put("mode", "list");
            } else if ("开启".equals(circle)) {
                properties.put("mode", "single");
            }
            if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null) {
                final String cid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() != null ? mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id : null;
                final String vid = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo() != null ? mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid : null;
                if (!TextUtils.isEmpty(cid)) {
                    properties.put("cid", cid);
                }
                if (!TextUtils.isEmpty(vid)) {
                    properties.put("vid", vid);
                }
            }
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                    UniformStatConstants.Module.MODULE_VOD_VIEW.name, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                    "ui_button_cycle", null, null, "player_cyclemode_item_clicked");
            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(uniformStatData);
            PlayerReport.playerReport("PlayerActivity", "player_cyclemode_item_clicked", "player_cyclemode_item_clicked",
                    null, true, null, mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo(), null, null);
        }
    };

    /**
     * Turns a child clock row into a timer value and posts CHILD_CLOCK_CHOOSED with it, along with
     * statistics. Nothing is posted without an event bus.
     */
    private OnRecyclerViewListener mChildClockOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            mRotatePlayerMenuBaseView.setSelectionInt(position);
            // The upper bound is the config list size, not size - 1, because row 0 is the extra
            // off row. Example: with 3 configs, rows 0 to 3 are valid.
            if (position < 0 || position > ChildClock.childClockConfigList.size()) {
                return;
            }
            if (mTVMediaPlayerEventBus != null) {
                Integer timer = 0;
                // Row 0 gives a timer of 0. Row k gives config entry k - 1, for example row 2 with
                // configs [15, 30, 60] gives 30.
                if (position > 0) {
                    timer = ChildClock.childClockConfigList.get(position - 1);
                }
                Properties properties = new Properties();
                properties.put("event_name", "children_mediaplayer_playermenu_clicked");
                properties.put("timer", timer.toString());
                properties.put("position", "5");
                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("children_mediaplayer_playermenu_clicked", properties);
                TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "CHILD_CLOCK_CHOOSED", timer);
            }
        }
    };

    /**
     * Routes a danmaku click by row position, taking into account that projection mode shows only
     * the settings and report rows.
     */
    private OnRecyclerViewListener mDanmakuOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            // 前两项是关闭、打开，后两项是弹幕设置、弹幕举报
            boolean sourceLive = MultiAngleHelper.isProjection(mTVMediaPlayerMgr);
            // In projection mode row 0 is settings, so it sets close; outside projection row 2 is
            // settings. In both cases the close branch calls setting(). Likewise, row 1 in
            // projection or row 3 otherwise is the report row.
            boolean close = sourceLive && position == 0 || position == 2;
            boolean open = sourceLive && position == 1 || position == 3;
            // Outside projection, rows 0 and 1 fall through to the on/off branch; in projection
            // mode, other is false.
            boolean other = !sourceLive;

            if (close) {
                if (mDanmakuListener != null) {
                    mDanmakuListener.setting();
                }
            } else if (open) {
                if (mDanmakuListener != null) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "open_danmaku_repoort");
                    // The report row posts open_danmaku_repoort and reports the click only when a
                    // danmaku listener is set.
                    PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_report_click", null, null, false, "click", null, "ChosenList", "barrage");
                }
            } else if (other) {
                // Only the on/off rows move the selection; the settings and report rows leave it
                // where it was.
                mRotatePlayerMenuBaseView.setSelectionInt(position);
                if (position == 0) {
                    if (mDanmakuListener != null) {
                        mDanmakuListener.close();
                    }
                } else if (position == 1) {
                    if (mDanmakuListener != null) {
                        mDanmakuListener.open();
                    }
                }
            }
            TVCommonLog.i(TAG, "[dm] position:" + position);
        }
    };

    /**
     * Applies the play speed at the clicked position from the PlaySpeeding list and posts
     * play_speed_update.
     */
    private OnRecyclerViewListener mPlaySpeedListOnItemClickListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            final List<PlaySpeed> playSpeedList = PlaySpeeding.getPlaySpeedList();
            // An out-of-range position or missing list returns before the selection changes.
            if (mRotatePlayerMenuBaseView == null || playSpeedList == null || position < 0 || position >= playSpeedList.size()) {
                return;
            }
            mRotatePlayerMenuBaseView.setSelectionInt(position);
            if (playSpeedList == null) {
                return;
            }
            PlaySpeed playSpeed = playSpeedList.get(position);
            mTVMediaPlayerMgr.setPlaySpeed(playSpeed);
            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_speed_update");
            // The original speed is not reported. 1.25x is reported as 1 and 1.5x as 2, and any
            // other speed is reported with no speed property.
            if (playSpeed != null && playSpeed != PlaySpeed.SPEED__ORIGIN) {
                Properties properties = new Properties();
                if (playSpeed == PlaySpeed.SPEED__1_25X) {
                    properties.put("speed", 1);
                } else if (playSpeed == PlaySpeed.SPEED__1_5X) {
                    properties.put("speed", 2);
                }
                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null,
                        "playspeed_click");
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
                StatUtil.reportUAStream(uniformStatData);
            }
        }
    };

    /**
     * A null listener is allowed; each danmaku click branch checks it before calling.
     */
    public void setDanmakuListener(DanmakuListener danmakuListener) {
        mDanmakuListener = danmakuListener;
    }

    /**
     * open and close come from the on/off rows. setting is called for the settings row.
     */
    public interface DanmakuListener {
        void open();

        void close();

        void setting();
    }

    /**
     * Returns without touching the view when the speed list is null or empty, so the previous list
     * and listener stay.
     */
    public void setPlaySpeedData() {
        TVCommonLog.i(TAG, "setPlaySpeedData");
        final List<PlaySpeed> playSpeedList = PlaySpeeding.getPlaySpeedList();
        if (playSpeedList == null || playSpeedList.isEmpty()) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        for (PlaySpeed playSpeed : playSpeedList) {
            list.add(PlaySpeed.getDisplayName(playSpeed));
        }
        mRotatePlayerMenuBaseView.setMenuItems(list, null);
        // Row 0 is selected when the player or its video speed is unknown.
        if (mTVMediaPlayerMgr == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null || mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlaySpeed() == null) {
            TVCommonLog.e(TAG, "TVMediaPlayerVideoInfo is empty, use default speed");
            mRotatePlayerMenuBaseView.setSelectionInt(0);
        } else {
            PlaySpeed speed = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlaySpeed();
            TVCommonLog.d(TAG, "set selection with speed:" + speed);
            // Math.max maps a speed missing from the list (indexOf -1) to row 0.
            mRotatePlayerMenuBaseView.setSelectionInt(Math.max(playSpeedList.indexOf(speed), 0));
        }
        mRotatePlayerMenuBaseView.setOnRecyclerViewListener(mPlaySpeedListOnItemClickListener);
    }

    /**
     * Returns the rows the menu view currently shows, which the sound click listener also reads.
     */
    public ArrayList<String> getFunctionList() {
        return mRotatePlayerMenuBaseView == null ? null : mRotatePlayerMenuBaseView.getList();
    }

    /**
     * Set from outside. The definition click listener reads it to decide on the extra loading-time
     * report.
     */
    private boolean isPlayingVideo = false;

    public void setPlayingVideo(boolean isPlayingVideo) {
        this.isPlayingVideo = isPlayingVideo;
    }

    /**
     * Waits for the H5 purchase result, then re-checks blacklist authorization before adding the
     * captured video.
     */
    private class BlackListH5BackListener implements H5Helper.OnH5backListener {

        private VideoInfo videoInfo;

        public BlackListH5BackListener(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }

        @Override
        public boolean handleResult(int callbackid, int errCode, Intent dataIntent) {
            // Only these three callback ids trigger the re-check; any other id is ignored.
            if (callbackid == 1236 ||
                    callbackid == 1235 ||
                    callbackid == 1237) {

                // 回调时重新检查拉黑权限
                if (ChildOnlyVipAuther.needAuthBlackList()) {
                    TVCommonLog.i(TAG, "still not a vip now");
                    ToastTipsNew.getInstance().showToastTipsCenter("抱歉，拉黑是svip会员功能哦");
                } else {
                    TVCommonLog.i(TAG, "is vip now");
                    addVideoToBlackList(videoInfo);
                }
            }
            // Returns true for every callback id, including the ones it ignores.
            return true;
        }
    }


    /**
     * Passes the disappear notice on to the menu view; it does nothing if the view was never
     * built.
     */
    public void notifyMenuViewDisappear() {
        if (mRotatePlayerMenuBaseView != null) {
            mRotatePlayerMenuBaseView.notifyMenuViewDisappear();
        }
    }

    /**
     * Notified after the login listener, once a logged-out user picks a VIP definition.
     */
    public interface DefSwitchAfterLoginListener {
        void onDefSwitchAfterLogin();
    }
}
