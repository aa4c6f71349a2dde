/*
 * Shows the empty-state card that the list panel puts in its hiveView when there are no follow
 * records, displaying the noDataTips text from the panel's view info. The card can take focus and
 * reports an impression each time it gains focus. A click records the event, and when the user
 * info shows no login it also starts action 53 on the top activity.
 */
package app.melsanex;

import android.app.Activity;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenMelsaNexViewInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.detail.solrania.chase.melsanex.HalfScreenMelsaNexNoDataComponent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.viewmodel2.BaseComponentViewModel;

public class MelsaNexNoDataCard extends BaseComponentViewModel<HalfScreenMelsaNexViewInfo, HalfScreenMelsaNexNoDataComponent> {

    private void startLoginAction() {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        // With no top activity, or one that is finishing, the click starts nothing.
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        ActionValueMap actionMap = new ActionValueMap();
        FrameManager.getInstance().startAction(topActivity, 53, actionMap);
    }

    private boolean isLoggedIn() {
        UserAccountInfoServer serverData = UserAccountInfoServer.getInstance();
        return serverData.getUserInfo().isLogin();
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // The card takes part in focus traversal, so it can be clicked and its impression reported.
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        // The card always gets this fixed size, whatever the panel's layout.
        setViewSize(828, 186);
    }

    @Override
    protected Class<HalfScreenMelsaNexViewInfo> getDataClass() {
        return HalfScreenMelsaNexViewInfo.class;
    }

    @Override
    public HalfScreenMelsaNexNoDataComponent createComponent() {
        HalfScreenMelsaNexNoDataComponent component = new HalfScreenMelsaNexNoDataComponent();
        // The component is marked deferred as soon as it is created, before the card uses it.
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(HalfScreenMelsaNexViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(HalfScreenMelsaNexViewInfo data) {
        super.onBindData(data);
        // The message comes from the data the panel passes through updateViewData, so it changes
        // only on the panel's refresh.
        getComponent().setMessage(data.noDataTips);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // When the user is logged in, a click only records the event.
        if (!isLoggedIn()) {
            startLoginAction();
        }
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);
        if (focus) {
            // An impression is reported on every focus gain, so moving focus away and back reports
            // it again.
            HalfScreenUtils.reportImpression(getRootView(), getDtReportInfo());
        }
    }

    public boolean isSelfManaged() {
        return true;
    }
}
