/*
 * Builds and drives the header of a star detail page. It inflates a data-bound layout and fills
 * the star's name, picture and fan level from a DetailStarHeaderViewInfo that a
 * StarHeaderDataModel supplies. It also creates a child button view model for each follow, cheer,
 * rank-list and sign-in entry, each type in its own layout. onBindData and the refresh callback
 * both end in updateHeader, which rebuilds the buttons through clearDokiButtons and addDokiButtons
 * and parks focus on an overlay view so it is not lost. Clicks are routed by the layout that holds
 * the clicked view, reported as statistics, and forwarded to the parent click handling with the
 * button's ItemInfo. Event bus events about cheering and follow changes trigger a model refresh,
 * and a successful refresh re-runs updateHeader only while the lifecycle is at least STARTED.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DokiButton;
import com.lanvenex.video.data.jce.tvVideoSuper.StarHeaderDokiInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ChildGroupViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.databinding.DetailStarHeaderBinding;
import app.detail2.DetailReportManager;
import detail.DokiHitRankEvent;
import app.detail2.FocusEvent;
import app.follow.event.TitlePair;
import app.home.JceDeepCopy;
import app.model.line.StarHeaderDataModel;
import widget.paging.PageItemInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarDetailHeaderViewModel extends ChildGroupViewModel<StarHeaderDataModel> implements ReportAware  {
    /**
     * Binding of the inflated header layout; it is null until onCreateView runs, and every update,
     * click and focus method dereferences it, so onCreateView must come before any data is bound.
     */
    public DetailStarHeaderBinding binding;
    /**
     * Last header info applied by updateHeader; getDokiButton and reportAllButtonsShow read the
     * button list from it. onStop2 resets it to null, so the next updateHeader treats its data as
     * a first update and reloads the picture.
     */
    private DetailStarHeaderViewInfo headerInfo = null;
    /**
     * Module name used in statistics both directly and through DetailReportManager as the
     * component name; it keeps "header" only until onBindData overwrites it from the model.
     */
    private String moduleName = "header";
    /**
     * nameId and title are copied from the latest header info; refreshDokiStatus and the follow
     * records in the event handlers are skipped while nameId is empty.
     */
    private String nameId = "";
    private String title = "";
    /**
     * pageName and position are filled once, from the first non-empty values seen in
     * reportElement, and are reused by every click and show report.
     */
    private String pageName = "";
    private String position = "";
    /**
     * Observable flags handed to the binding in updateHeader; setting them later updates the bound
     * views without rebinding.
     */
    private ObservableBoolean isDoki = new ObservableBoolean(false);
    private ObservableBoolean hasColorfulPic = new ObservableBoolean(false);
    private ObservableBoolean hasFansLevel = new ObservableBoolean(false);
    /**
     * Data model received in onBindData; it holds the header info and the initialized and
     * buttons-reported flags, performs refreshes and is released on detach.
     */
    private StarHeaderDataModel presenter = null;
    /**
     * Set by clearDokiButtons when the header held focus and the overlay took it;
     * restoreFocusIfNeeded clears it once the new buttons exist.
     */
    private boolean restoringFocus = false;
    // 明星榜单
    private AbstractTextLogoTextCurveH72ViewModel rankButton;
    // 打榜
    private AbstractTextLogoTextCurveH72ViewModel cheerButton;
    // 签到
    private AbstractTextLogoTextCurveH72ViewModel registerButton;
    // 加入/已加入
    private AbstractTextLogoTextCurveH72ViewModel followButton;

    /**
     * Attached to new buttons only during the first build, while the model is not initialized. The
     * first focus change on any of them strips the listener from all four buttons and sends focus
     * to the cheer layout, so this redirect happens once.
     */
    private final View.OnFocusChangeListener focusChangeListener11 = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TVCommonLog.isDebug();
            clearFocusListeners();
            binding.layoutTwo.requestFocus();
        }
    };

    /**
     * True after the latest button list contained a joined (type 3) button, and false after a
     * not-joined (type 2) one or after detach; the cheer click uses it to decide the
     * fake-background flag.
     */
    private boolean isFollowing = false;

    @Override
    public void onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent; the root is then registered as this view
        // model's root view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.resIdUpperW6,
                parent, false);
        attachView(binding.getRoot());
    }

    /**
     * Removes the focus listeners from the roots of the four buttons, skipping those never
     * created; called from focusChangeListener11 so that redirect fires only once.
     */
    public void clearFocusListeners() {
        if (cheerButton != null) {
            BaseViewModel vm1 = cheerButton;
            vm1.getRootView().setOnFocusChangeListener(null);
        }
        if (rankButton != null) {
            BaseViewModel vm2 = rankButton;
            vm2.getRootView().setOnFocusChangeListener(null);
        }
        if (followButton != null) {
            BaseViewModel vm3 = followButton;
            vm3.getRootView().setOnFocusChangeListener(null);
        }
        if (registerButton != null) {
            BaseViewModel vm4 = registerButton;
            vm4.getRootView().setOnFocusChangeListener(null);
        }
    }

    /**
     * Re-applies the model's current header info only when a lifecycle owner exists and is at
     * least STARTED, so a refresh that finishes while the page is stopped does not touch the
     * views.
     */
    public void refreshHeaderIfStarted() {
        if (presenter!= null && isLifecycleState(TVLifecycle.State.STARTED)) {
            updateHeader(presenter.getHeaderInfo());
        }
    }

    /**
     * The header line hands over its StarHeaderDataModel itself (ItemCard.ofLine), as the model's
     * data.
     */
    @Override
    public <Data> StarHeaderDataModel parseData(Data data) {
        // Any other data type yields null.
        return data instanceof StarHeaderDataModel ? (StarHeaderDataModel) data : null;
    }

    @Override
    public void onBindData(StarHeaderDataModel data) {
        // presenter and moduleName are set before updateHeader because updateHeader reads the
        // presenter's flags and the reports use moduleName.
        super.onBindData(data);
        presenter = data;
        moduleName = presenter.getModuleName();
        updateHeader(presenter.getHeaderInfo());
    }

    @Override
    public void onClick(View view) {
        // The layout that contains the clicked view picks the action. Each branch finds the
        // matching DokiButton through the index stored in the button's ItemInfo, reports it, and
        // sets the ItemInfo that the parent click handler will see.
        EventCollector.getInstance().onViewClicked(view);

        if (TvVideoUtils.containsView(binding.layoutTwo, view)) {
            if (cheerButton != null) {
                // For a phone account the click ends here with a toast: nothing is reported or
                // forwarded.
                if (isPhoneAccount()) {
                    TipsToastManager.getInstance().showText("手机号暂不支持明星打榜和加入，请切换账号");
                    return;
                }
                DokiButton dokiButton = getDokiButton(getButtonIndex(cheerButton.getItemInfo()));
                if (dokiButton != null) {
                    reportButtonClick(dokiButton);
                }
                ItemInfo currentItemInfo = cheerButton.getItemInfo();
                // The fake-background flag is set when the user is logged out or not following.
                // Otherwise a flag left from an earlier click is removed from the same extraData
                // map. Example: logged in with isFollowing true removes the key, while logged out
                // always sets it. A null ItemInfo is replaced by a new one so the flag has a place
                // to go.
                boolean needFakeLogin = !UserAccountInfoServer.getInstance().getUserInfo().isLogin() || !isFollowing;
                if (needFakeLogin) {
                    if (currentItemInfo == null) {
                        currentItemInfo = new ItemInfo();
                    }
                    if (currentItemInfo.extraData == null) {
                        currentItemInfo.extraData = new HashMap<>();
                    }
                    TvVideoUtils.setBoolValue(currentItemInfo.extraData, "KEY_NEED_FAKE_BACKGROUND", true);
                } else if (currentItemInfo != null && currentItemInfo.extraData != null) {
                    currentItemInfo.extraData.remove("KEY_NEED_FAKE_BACKGROUND");
                }
                setItemInfo(currentItemInfo);
            }
        } else if (TvVideoUtils.containsView(binding.layoutThree, view)) {
            if (rankButton != null) {
                DokiButton dokiButton = getDokiButton(getButtonIndex(rankButton.getItemInfo()));
                if (dokiButton != null) {
                    reportButtonClick(dokiButton);
                }
                setItemInfo(rankButton.getItemInfo());
            }
        } else if (TvVideoUtils.containsView(binding.layoutFour, view)) {
            if (registerButton != null) {
                DokiButton dokiButton = getDokiButton(getButtonIndex(registerButton.getItemInfo()));
                if (dokiButton != null) {
                    reportButtonClick(dokiButton);
                }
                setItemInfo(registerButton.getItemInfo());
            }
        } else if (TvVideoUtils.containsView(binding.layoutOne, view)) {
            // Follow slot. Type 3 (joined) deletes the star's follow record, reports and returns
            // early, so super.onClick is never reached. Type 2 (not joined) blocks phone accounts,
            // then forwards the follow button's ItemInfo. Other types only report before reaching
            // super.onClick.
            if (followButton != null) {
                DokiButton dokiButton = getDokiButton(getButtonIndex(followButton.getItemInfo()));
                if (dokiButton != null) {
                    if (headerInfo != null && 3 == dokiButton.buttonType) {
                        StarInfo starInfo = new StarInfo();
                        starInfo.star_id = headerInfo.nameId;
                        FollowManageProxy.getInstance().deleteRecordItem(starInfo);
                        reportButtonClick(dokiButton);
                        return;
                    } else if (2 == dokiButton.buttonType) {
                        if (isPhoneAccount()) {
                            TipsToastManager.getInstance().showText("手机号暂不支持明星打榜和加入，请切换账号");
                            return;
                        }

                        setItemInfo(followButton.getItemInfo());
                    }
                    reportButtonClick(dokiButton);
                }
            }
        }
        // Forwards the click as if it were on the root view, carrying the ItemInfo set above;
        // resetting it to null afterwards keeps a later click from reusing it.
        super.onClick(getRootView());
        setItemInfo(null);
    }

    /**
     * 事件：打榜操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDokiHitRankEvent(DokiHitRankEvent event) {
        if (event == null) {
           return;
        }

        TVCommonLog.isDebug();
        // Checked in order. A successful cheer shows a toast, records a follow if the event also
        // says the user joined, and refreshes. Otherwise a refresh request only refreshes.
        // Otherwise a join alone shows a toast, records the follow and refreshes. A follow record
        // needs a non-empty nameId.
        if (event.hitRankSuccess) {
            TipsToastManager.getInstance().showText("打榜成功！");
            if (event.joinedDoki) {
                if (!TextUtils.isEmpty(nameId)){
                    StarInfo starInfo = new StarInfo();
                    starInfo.star_id = nameId;
                    starInfo.title = title;
                    FollowManageProxy.getInstance().addFollowRecord(starInfo);
                }
            }
            refreshDokiStatus();
        } else if (event.needRefresh) {
            refreshDokiStatus();
        } else if (event.joinedDoki) {
            TipsToastManager.getInstance().showText("已加入doki团");
            if (!TextUtils.isEmpty(nameId)) {
                StarInfo starInfo = new StarInfo();
                starInfo.star_id = nameId;
                starInfo.title = title;
                FollowManageProxy.getInstance().addFollowRecord(starInfo);
            }
            refreshDokiStatus();

        }
    }

    /**
     * 事件：关注相关操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(TitlePair item) {
        // Only the cloud-delete success title is handled, with a toast and a refresh; other titles
        // are ignored.
        if (TextUtils.equals(item.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
            TipsToastManager.getInstance().showText("已退出doki团");
            refreshDokiStatus();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The check keeps a repeated attach from registering twice; click listeners are then
        // re-set on any buttons that already exist.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        if (cheerButton != null) {
            cheerButton.setOnClickListener(this);
        }
        if (rankButton != null) {
            rankButton.setOnClickListener(this);
        }
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // Resets the follow state and stops event delivery, then releases the model after the
        // parent detach.
        isFollowing = false;
        InterfaceTools.getEventBus().unregister(this);
        super.onDetachLifecycle(owner);
        if (presenter != null ) {
            presenter.release();
        }

    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // With headerInfo cleared, getDokiButton returns null until the next update, and
        // updateHeader loads the picture again.
        headerInfo = null;
    }

    private void refreshDokiStatus() {
        // Needs both a star id and a model. The callback holds this view model only weakly, so a
        // pending refresh keeps no strong reference to it.
        if (!TextUtils.isEmpty(nameId) && presenter != null) {
            presenter.refresh(nameId, title, moduleName, new DataCallback(this));
        }
    }

    /**
     * Looks up a button by its list position. It returns null when header info, doki info or the
     * list is missing or empty, or when the index is out of range, such as the -1 from
     * getButtonIndex. Example: with a list of size 3, index 3 returns null.
     */
    private DokiButton getDokiButton(int index) {
        if (headerInfo == null) {
            return null;
        }
        StarHeaderDokiInfo dokiInfo = headerInfo.dokiInfo;
        if (dokiInfo == null) {
            return null;
        }
        if (dokiInfo.dokiButtonList == null || dokiInfo.dokiButtonList.size() <= 0) {
            return null;
        }
        if(index < 0 || dokiInfo.dokiButtonList.size() <= index) {
            return null;
        }

        return dokiInfo.dokiButtonList.get(index);
    }

    /**
     * 添加按钮。
     */
    private boolean addDokiButtons(ArrayList<DokiButton> list) {
        // Returns false on null or empty input without touching the existing buttons, which lets
        // updateHeader fall back to its focus handling.
        if (list == null || list.size() <= 0) {
            TVCommonLog.e("StarDetailHeaderViewModel", "addDokiButtonList return empty list ");
            return false;
        }
        TVCommonLog.i("StarDetailHeaderViewModel", "addDokiButtonList size: " + list.size());
        // Old buttons are removed first, with focus parked on the overlay if the header had it.
        clearDokiButtons();

        // Because skipped entries still advance index, each stored index equals the button's
        // position in dokiButtonList. Example: [null, rank, cheer] stores 1 for rank and 2 for
        // cheer, and getDokiButton(2) then returns the cheer entry.
        int index = 0;
        // True only while the model is not yet initialized, that is, during the first
        // updateHeader; the one-time focus redirect listener is attached only then.
        boolean hasFocused = presenter != null && !presenter.isInitialized();
        for (DokiButton dokiButton : list) {
            if (dokiButton == null) {
                // 空按钮也占一个下标
                index++;
                continue;
            }

            // Each case builds a PageItemInfo for display and creates a button view model inside
            // its own layout, storing the list index through buildItemInfo. It then registers the
            // button as a child and adds its view. Unknown types create nothing but still advance
            // the index.
            switch (dokiButton.buttonType) {
                case 3: // 已加入
                {
                    // 退出粉团
                    isFollowing = true;
                    // The label joins fixed text and the button name with a comma when the name is
                    // non-empty; the subtitle shows the name or falls back to fixed text.
                    PageItemInfo item = new PageItemInfo();
                    StringBuilder builder = new StringBuilder("取消关注");
                    if (!TextUtils.isEmpty(dokiButton.buttonName)) {
                        builder.append(",").append(dokiButton.buttonName);
                    }
                    item.label = builder.toString();
                    item.subtitle = TextUtils.isEmpty(dokiButton.buttonName) ? "已加入" : dokiButton.buttonName;
                    item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);
                    item.count = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);
                    // The joined state uses the W160 button and the not-joined state the W260 one;
                    // both go into layoutOne and overwrite followButton.
                    followButton = new TextLogoTextCurveW160H72ViewModel();
                    followButton.setItemInfo(buildItemInfo(dokiButton, index));
                    followButton.onCreateView(binding.layoutOne);
                    followButton.setOnClickListener(this);
                    followButton.bindView(getDataKey(), UiType.UI_DOKI);
                    followButton.onDataSet(item);
                    addChild(followButton);
                    binding.layoutOne.addView(followButton.getRootView());
                    if (hasFocused) {
                        followButton.getRootView().setOnFocusChangeListener(focusChangeListener11);
                    }
                }
                break;
                case 2: // 未加入
                {
                    // 加入粉团
                    isFollowing = false;
                    PageItemInfo item = new PageItemInfo();
                    StringBuilder builder = new StringBuilder("关注");
                    if (!TextUtils.isEmpty(dokiButton.buttonName)) {
                        builder.append(",").append(dokiButton.buttonName);
                    }
                    item.label = builder.toString();
                    item.subtitle = TextUtils.isEmpty(dokiButton.buttonName) ? "加入doki" : dokiButton.buttonName;
                    item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerJ2);
                    item.count = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);
                    followButton = new TextLogoTextCurveW260H72ViewModel();
                    followButton.setItemInfo(buildItemInfo(dokiButton, index));
                    followButton.onCreateView(binding.layoutOne);
                    followButton.setOnClickListener(this);
                    followButton.bindView(getDataKey(), UiType.UI_DOKI);
                    followButton.onDataSet(item);
                    addChild(followButton);
                    binding.layoutOne.addView(followButton.getRootView());
                    if (hasFocused) {
                        followButton.getRootView().setOnFocusChangeListener(focusChangeListener11);
                    }
                }
                break;
                case 1:// 打榜
                {
                    PageItemInfo item = new PageItemInfo();
                    // hit_rank_status decides whether the two heart images from extraData are
                    // used; when it is false, both image fields are empty.
                    boolean status = TvVideoUtils.getBoolValue(dokiButton.extraData, "hit_rank_status", false);
                    item.label = dokiButton.buttonName;
                    item.subtitle = TextUtils.isEmpty(item.label) ? "打榜" : dokiButton.buttonName;
                    item.imageUrl = status ? TvVideoUtils.getStringValue(dokiButton.extraData, "heart_img", "") : "";
                    item.actionUrl = status ? TvVideoUtils.getStringValue(dokiButton.extraData, "focused_heart_img", "") : "";
                    item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerJ2);
                    item.count = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);
                    // 红心个数：大于99显示x99+，不大于0为空
                    long heartNum = TvVideoUtils.getLongValue(dokiButton.extraData, "heart_num", -1);
                    if (heartNum > 99) {
                        item.tag = "x99+";
                    } else if (heartNum > 0) {
                        item.tag = "x" + String.valueOf(heartNum);
                    } else {
                        item.tag = "";
                    }

                    cheerButton = new TextLogoTextCurveW260H72ViewModel();
                    cheerButton.setItemInfo(buildItemInfo(dokiButton, index));
                    cheerButton.onCreateView(binding.layoutTwo);
                    cheerButton.setOnClickListener(this);
                    cheerButton.bindView(getDataKey(), UiType.UI_DOKI);
                    cheerButton.onDataSet(item);
                    addChild(cheerButton);
                    binding.layoutTwo.addView(cheerButton.getRootView());
                    if (hasFocused) {
                        cheerButton.getRootView().setOnFocusChangeListener(focusChangeListener11);
                    }
                }
                break;
                case 0: // 明星榜单
                {
                    PageItemInfo item = new PageItemInfo();
                    item.label = dokiButton.buttonName;
                    item.subtitle = TextUtils.isEmpty(item.label) ? "榜单" : dokiButton.buttonName;
                    item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);
                    item.count = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);

                    rankButton = new TextLogoTextCurveW160H72ViewModel();
                    rankButton.setItemInfo(buildItemInfo(dokiButton, index));
                    rankButton.onCreateView(binding.layoutThree);
                    rankButton.setOnClickListener(this);
                    rankButton.bindView(getDataKey(), UiType.UI_DOKI);
                    rankButton.onDataSet(item);
                    addChild(rankButton);
                    binding.layoutThree.addView(rankButton.getRootView());

                    if (hasFocused) {
                        rankButton.getRootView().setOnFocusChangeListener(focusChangeListener11);
                    }
                }
                break;
                case 4:  // 签到
                {
                    PageItemInfo item = new PageItemInfo();
                    // sign_status picks the subtitle fallback and the colour stored in index; the
                    // label always starts with the fixed sign-in text.
                    boolean signStatus = TvVideoUtils.getBoolValue(dokiButton.extraData, "sign_status", false);
                    StringBuilder builder = new StringBuilder("签到");
                    if (!TextUtils.isEmpty(dokiButton.buttonName)) {
                        builder.append(",").append(dokiButton.buttonName);
                    }
                    item.label = builder.toString();

                    if (signStatus) { // 已签到
                        item.subtitle = TextUtils.isEmpty(dokiButton.buttonName) ? "已签到" : dokiButton.buttonName;
                        item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);

                    } else { // 签到
                        item.subtitle = TextUtils.isEmpty(dokiButton.buttonName) ? "签到" : dokiButton.buttonName;
                        item.index = DrawableGetter.getColor(ResourceIds.resourceIdLowerJ2);
                    }

                    item.count = DrawableGetter.getColor(ResourceIds.resourceIdLowerX2);

                    registerButton = new TextLogoTextCurveW260H72ViewModel();
                    registerButton.setItemInfo(buildItemInfo(dokiButton, index));
                    registerButton.onCreateView(binding.layoutFour);
                    registerButton.setOnClickListener(this);
                    registerButton.bindView(getDataKey(), UiType.UI_DOKI);
                    registerButton.onDataSet(item);
                    addChild(registerButton);
                    binding.layoutFour.addView(registerButton.getRootView());
                    if (hasFocused) {
                        registerButton.getRootView().setOnFocusChangeListener(focusChangeListener11);
                    }
                }
                break;
                default:
                    break;
            }

            index++;
        }

        //重新申请焦点。
        restoreFocusIfNeeded();
        return true;
    }

    /**
     * Copies the action, report info and extraData reference into a new ItemInfo and adds the list
     * index under key_doki_btn_index as a Value. When the button has its own map, that same map
     * receives the index. dtReportInfo is deep-copied. A null button yields an empty ItemInfo with
     * no index.
     */
    private ItemInfo buildItemInfo(DokiButton dokiButton, int index) {
        ItemInfo info = new ItemInfo();
        if (dokiButton == null) {
            return info;
        }
        info.action = dokiButton.action;
        info.reportInfo = dokiButton.reportInfo;
        info.extraData = dokiButton.extraData;
        if (info.extraData == null) {
            info.extraData = new HashMap<>();
        }

        Value indexValue = new Value();
        indexValue.valueType = 1;
        indexValue.intVal = index;
        info.extraData.put("key_doki_btn_index", indexValue);

        info.dtReportInfo = JceDeepCopy.copyDTReportInfo(dokiButton.dtReportInfo);
        return info;
    }

    /**
     * Reads back the index written by buildItemInfo. It returns -1, the default passed, when the
     * ItemInfo or its extraData is null; getDokiButton treats -1 as no button.
     */
    private int getButtonIndex(ItemInfo current) {
        if (current != null) {
            if (current.extraData != null) {
                return (int) TvVideoUtils.getLongValue(current.extraData, "key_doki_btn_index", -1);
            }
        }
        return -1;
    }

    /**
     * False when there is no owner reference or the referenced owner is gone; otherwise it
     * compares the owner's current lifecycle state with the one requested.
     */
    private boolean isLifecycleState(TVLifecycle.State state) {
        if (getLifecycleOwnerRef() == null || getLifecycleOwnerRef().get() == null) return false;
        TVLifecycle tvLifecycle = getLifecycleOwnerRef().get().getTVLifecycle();
        return tvLifecycle.getCurrentState().isAtLeast(state);
    }

    /**
     * True only for a logged-in user whose login type equals "ph"; cheer and follow clicks are
     * blocked with a toast in that case.
     */
    private boolean isPhoneAccount() {
        return UserAccountInfoServer.getInstance().getUserInfo().isLogin() && TextUtils.equals(UserAccountInfoServer.getInstance().getUserInfo().getKtLogin(), "ph");
    }

    private void updateHeader(DetailStarHeaderViewInfo headerViewInfo) {
        if (headerViewInfo == null) {
            TVCommonLog.e("StarDetailHeaderViewModel", "updateHeader empty HeaderViewInfo");
            return;
        }

        nameId = headerViewInfo.nameId;
        title = headerViewInfo.title;
        // Here hasFocused means the model has not yet reported its buttons, so
        // reportAllButtonsShow runs once per model.
        boolean hasFocused = presenter != null && !presenter.isButtonsReported();

        binding.setHeaderInfo(headerViewInfo);
        binding.setIsLiked(isDoki);
        // The layout's avatar/cover switch is the binding's isFollowed flag: true shows coverImage
        // and hides avatarImage, as hasColorfulPic does below.
        binding.setIsFollowed(hasColorfulPic);
        binding.setIsExpanded(hasFansLevel);

        // preInfoExist is false on the first update and after onStop2, and only then is the
        // picture loaded: into coverImage when hasColorfulPic is 1, and into avatarImage
        // otherwise.
        boolean preInfoExist = headerInfo != null;
        headerInfo = headerViewInfo;
        //刷新状态
        isDoki.set(headerViewInfo.isDoki == 1);
        hasColorfulPic.set(headerViewInfo.hasColorfulPic == 1);

        if (!TextUtils.isEmpty(headerViewInfo.imageUrl) && !preInfoExist) {
            if (hasColorfulPic.get()) {
                binding.coverImage.setImageUrl(headerViewInfo.imageUrl);
            } else {
                binding.avatarImage.setImageUrl(headerViewInfo.imageUrl);
            }
        }

        if (headerViewInfo.dokiInfo != null) {
            if (headerViewInfo.dokiInfo.fansLevel != null) {
                binding.marqueeText.setSelected(true);
                binding.marqueeText.setText(TextUtils.isEmpty(headerViewInfo.dokiInfo.fansLevel.fansLevel) ? "" : headerViewInfo.dokiInfo.fansLevel.fansLevel);
                if (!TextUtils.isEmpty(headerViewInfo.dokiInfo.fansLevel.badgeImg)) {
                    binding.backgroundImage.setImageUrl(headerViewInfo.dokiInfo.fansLevel.badgeImg);
                }
                // The fan level row shows when either the text or the badge image is non-empty;
                // for example, empty text with a badge gives true, and a missing fansLevel gives
                // false.
                hasFansLevel.set(!(TextUtils.isEmpty(headerViewInfo.dokiInfo.fansLevel.fansLevel)
                        && TextUtils.isEmpty(headerViewInfo.dokiInfo.fansLevel.badgeImg)));
            } else {
                hasFansLevel.set(false);
            }

            // When no buttons are built on a first update, the root tries to take focus, and a
            // FocusEvent is posted if it cannot.
            if (!addDokiButtons(headerViewInfo.dokiInfo.dokiButtonList)) {
                if((!preInfoExist) && (!binding.getRoot().requestFocus())) { //焦点没有到第一行，那就去搜索一下焦点。
                    InterfaceTools.getEventBus().post(new FocusEvent());
                }
            }

            // The model is marked reported before reporting so later updates skip it; show reports
            // happen only when doki info exists.
            if (hasFocused) {
                if (presenter != null) {
                    presenter.setButtonsReported(true);
                }
                reportAllButtonsShow();
            }
        }

        // Marks the model initialized after the first update, which stops later rebuilds from
        // attaching the focus redirect listener.
        if (presenter != null && !presenter.isInitialized()) {
            presenter.setInitialized(true);
        }
    }

    private void clearDokiButtons() {

        // Parking focus on the overlay before removal keeps focus inside the header when the
        // focused button's view is removed.
        if(binding.getRoot().hasFocus()) {
            restoringFocus = true;
            binding.overlayView.setFocusable(true);
            binding.overlayView.setFocusableInTouchMode(true);
            binding.overlayView.requestFocus();
        }

        // Removes both the child view model and its view; the fields keep their old references
        // until addDokiButtons assigns new ones.
        if (cheerButton != null) {
            removeChild(cheerButton);
            binding.layoutTwo.removeView(cheerButton.getRootView());
        }

        if (registerButton != null) {
            removeChild(registerButton);
            binding.layoutFour.removeView(registerButton.getRootView());
        }

        if (followButton != null) {
            removeChild(followButton);
            binding.layoutOne.removeView(followButton.getRootView());
        }

        if (rankButton != null) {
            removeChild(rankButton);
            binding.layoutThree.removeView(rankButton.getRootView());
        }
    }

    /**
     * The click event id follows the button type: 0 to 4 map to the rank, cheer, follow, unfollow
     * and register ids, and other types send an empty id. Name and id fall back to empty strings.
     */
    private void reportButtonClick(DokiButton dokiButton) {
        Properties properties = new NullableProperties();

        properties.put("nameid", TextUtils.isEmpty(nameId) ? "" : nameId);
        properties.put("name", TextUtils.isEmpty(title) ? "" : title);

        String eventId = "";

        switch (dokiButton.buttonType) {
            case 0: // 明星榜单
                eventId = "starpage_rank_click";
                break;
            case 1: // 打榜
                eventId = "starpage_cheer_click";
                break;
            case 2: // 未加入
                eventId = "starpage_follow_click";
                break;
            case 3: // 已加入
                eventId = "starpage_unfollow_click";
                break;
            case 4:
                eventId = "starpage_register_click";
            default:
                break;
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(
                pageName,
                DetailReportManager.getComponentName(moduleName),
                moduleName,
                "",
                position,
                "",
                eventId);
        // Sent as a "click" action together with the recent navigation paths.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Reports a show event for every non-null button in the current header info, whether or not
     * its type produced a view.
     */
    private void reportAllButtonsShow() {
        if (headerInfo == null) {
            return;
        }

        StarHeaderDokiInfo dokiInfo = headerInfo.dokiInfo;
        if (dokiInfo == null) {
            return;
        }

        if (dokiInfo.dokiButtonList == null || dokiInfo.dokiButtonList.size() <= 0) {
            return;
        }
        for (DokiButton dokiButton : dokiInfo.dokiButtonList) {
            if(dokiButton != null) {
                reportButtonShow(dokiButton);
            }
        }
    }

    /**
     * Mirrors reportButtonClick with the show event ids and the "elementShow" action.
     */
    private void reportButtonShow(DokiButton dokiButton) {
        Properties properties = new NullableProperties();

        properties.put("nameid", TextUtils.isEmpty(nameId) ? "" : nameId);
        properties.put("name", TextUtils.isEmpty(title) ? "" : title);

        String eventId = "";

        switch (dokiButton.buttonType) {
            case 0: // 明星榜单
                eventId = "starpage_rank_show";
                break;
            case 1: // 打榜
                eventId = "starpage_cheer_show";
                break;
            case 2: // 未加入
                eventId = "starpage_follow_show";
                break;
            case 3: // 已加入
                eventId = "starpage_unfollow_show";
                break;
            case 4:
                eventId = "starpage_register_show";
            default:
                break;
        }

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageName, DetailReportManager.getComponentName(moduleName), moduleName, "", position, "", eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    @Override
    public void reportElement(ReportInfo reportInfo, boolean isItemShow) {
        // Copies the report data into properties. The page name key goes into pageName instead,
        // and pageName and position are taken only while they are still empty. Example: a first
        // call with position "2" stores "2" and sends it, while a later call with "5" sends "5" as
        // a property but position stays "2". Once pageName is set, a later page name value is sent
        // as a property.
        Properties properties = new NullableProperties();

        if (reportInfo != null) {
            Set<String> keys = reportInfo.reportData.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(pageName) && TextUtils.equals("key_page_name", key)) {
                        pageName = reportInfo.reportData.get(key);
                    } else if (TextUtils.isEmpty(position) && TextUtils.equals("position", key)) {
                        position = reportInfo.reportData.get(key);
                        properties.put(key, reportInfo.reportData.get(key));
                    } else {
                        properties.put(key, reportInfo.reportData.get(key));
                    }
                }
            }
        }

        // component_first_show is sent even when reportInfo is null.
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageName, DetailReportManager.getComponentName(moduleName), moduleName, "", position, "", "component_first_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "elementShow", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    @Override
    public boolean isReportEnabled3() {
        return true;
    }

    /**
     * Acts only after clearDokiButtons parked focus on the overlay. If the header still holds
     * focus, it moves to the cheer layout, and the overlay is then made unfocusable again.
     */
    private void restoreFocusIfNeeded() {
        TVCommonLog.isDebug();

        if (restoringFocus) {
            restoringFocus = false;
            if(binding.getRoot().hasFocus()) {
                binding.layoutTwo.requestFocus();
            }
            binding.overlayView.setFocusable(false);
            binding.overlayView.setFocusableInTouchMode(false);
        }
    }

    /**
     * Refresh callback that holds the view model weakly; a failure leaves the header unchanged.
     */
    private static class DataCallback implements StarHeaderDataModel.RefreshCallback {
        private final WeakReference<StarDetailHeaderViewModel> viewModelRef;

        public DataCallback(StarDetailHeaderViewModel viewModel) {
            viewModelRef = new WeakReference<StarDetailHeaderViewModel>(viewModel);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.isDebug();
        }

        @Override
        public void onSuccess() {
            // If the view model has been collected, nothing happens; otherwise it re-applies the
            // header only while started.
            StarDetailHeaderViewModel viewModel = viewModelRef.get();
            if (viewModel != null) {
                TVCommonLog.isDebug();
                viewModel.refreshHeaderIfStarted();
            }
        }
    }
}
