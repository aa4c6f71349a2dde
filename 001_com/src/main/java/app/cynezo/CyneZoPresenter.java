/*
 * Builds the mine-page panel from panel data held by the account service's login provider; the
 * bound EmptyViewInfo only triggers a rebuild. onUpdateUI fetches the CyneZoV2, reports exposure
 * for its buttons, then fills the login area, the background and up to three cards into fixed
 * layout slots, creating each child presenter on first use and reusing it afterwards. A
 * process-wide requested flag in AppRuntimeEnv keeps the panel request from repeating until a
 * click or detach clears it. Update events that arrive while the card is unbound or hidden are
 * deferred through pendingUpdate4 and replayed on attach or resume with the last info.
 */
package app.cynezo;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.ObservableInt;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelCard;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.BaseCardViewModel;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.HiveGridBinding7;

import app.detail2.ListUtils;

import java.util.Set;

import app.follow.event.VipPanelInfoUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.perf2.MainThreadIoOptHelper;

/**
 * MinePage 面板
 */
public class CyneZoPresenter extends BaseCardViewModel<EmptyViewInfo> {
    /**
     * Set in createView; every bind method and both focus lookups dereference it, so createView
     * must run before any of them.
     */
    private HiveGridBinding7 binding;
    /**
     * Each child lives in one fixed slot: rootLayout for login, itemLayout1 for a single card,
     * itemLayout2 for the primary card, itemLayout3 for the single side card, itemLayout4 and
     * itemLayout5 for two side cards.
     */
    private LoginButtonsPresenter loginPresenter;
    private CyneZoButtonsViewModel cardPresenterH;
    private CyneZoButtonsViewModel cardPresenterI;
    private SideCardPresenter sideCardPresenterA;
    private SideCardPresenter sideCardPresenterB;
    private SideCardPresenter sideCardPresenterC;

    /**
     * Last data passed to onUpdateUI, kept so a deferred update can be replayed through applyData;
     * cleared in onStop2.
     */
    private EmptyViewInfo lastInfo;
    /**
     * True when a panel update event arrived while the card was not both bound and shown; every
     * onUpdateUI clears it.
     */
    private boolean pendingUpdate4;
    /**
     * Snapshot taken from the login provider on each update; when null, nothing is bound or
     * reported.
     */
    private CyneZoV2 cyneZo;


    /**
     * Bound into the layout as its focus index and set to the number of panel cards, or 0 when the
     * card list is absent.
     */
    final ObservableInt cardCount = new ObservableInt(1);
    /**
     * Refreshed from the base class on every update and passed as the parent info for each button
     * exposure report.
     */
    private DTReportInfo reportInfo = null;

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void createView(ViewGroup parent) {
        // Inflated without attaching to the parent; binding the observable lets later
        // cardCount.set calls reach the layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.mine_panel_layout, parent, false);
        attachView(binding.getRoot());
        binding.setFocusIndex(cardCount);
    }

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }


    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Runs on each lifecycle state change, so the isRegistered guard is needed: EventBus
        // throws when a subscriber registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }


    @Override
    protected void onAttachLifecycle(TVLifecycleOwner source) {
        super.onAttachLifecycle(source);
        // The panel request is issued before the deferred replay, which binds whatever panel data
        // the provider holds at that moment.
        requestPanelIfNeeded();
        if (pendingUpdate4) {
            if (lastInfo != null) {
                applyData(lastInfo);
            }
        }
    }


    @Override
    protected boolean onUpdateUI(EmptyViewInfo data) {
        super.onUpdateUI(data);
        lastInfo = data;
        pendingUpdate4 = false;
        // The panel content comes from the login provider, not from the data argument; if no panel
        // data exists yet, nothing is bound, but the update still counts as handled.
        cyneZo = UserAccountInfoServer.getInstance().getLoginProvider().getCyneZoV2();
        // The base implementation is called directly so the panel's own report info is used rather
        // than that of whichever child has focus.
        reportInfo = super.getDtReportInfo();
        if (cyneZo != null) {
            reportExposure(cyneZo);
            bindLoginPanel();
            loadBackground();
            bindCards();
        }
        return true;
    }


    /**
     * Reports every login button, every asset button and every button inside each card;
     * PanelDataMapper sends a report only when both the button and the parent info carry report
     * data.
     */
    private void reportExposure(CyneZoV2 cyneZo) {
        if (cyneZo == null) return;
        if (cyneZo.loginButtons != null) {
            for (VipPanelButton button : cyneZo.loginButtons) {
                PanelDataMapper.reportButton(button, reportInfo);
            }
        }

        if (cyneZo.assetButtons != null) {
            for (VipPanelButton button : cyneZo.assetButtons) {
                PanelDataMapper.reportButton(button, reportInfo);
            }
        }

        if (cyneZo.panelCards != null) {
            for (PanelCard card : cyneZo.panelCards) {
                PanelDataMapper.reportCardButtons(card, reportInfo);
            }
        }
    }

    private void bindLoginPanel() {
        // Without panel data, the login presenter is detached as a child, its view is removed and
        // its listeners are cleared.
        if (cyneZo == null) {
            if (loginPresenter != null) {
                removeChild(loginPresenter);
                binding.rootLayout.removeView(loginPresenter.getRootView());
                loginPresenter.getRootView().setOnClickListener(null);
                loginPresenter.getRootView().setOnFocusChangeListener(null);
            }
            return;
        }

        if (loginPresenter == null) {
            loginPresenter = new LoginButtonsPresenter();
            loginPresenter.createView(binding.rootLayout);
            binding.rootLayout.addView(loginPresenter.getRootView());
            addChild(loginPresenter);
        }
        // The listeners are set again on every bind so clicks and focus changes on the login area
        // reach this presenter's onClick.
        loginPresenter.getRootView().setOnClickListener(this);
        loginPresenter.getRootView().setOnFocusChangeListener(this);
        loginPresenter.setData(cyneZo);
    }

    private void loadBackground() {
        if (cyneZo == null) {
            binding.imageView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.mine_panel_default_bg));
            return;
        }
        // The loaded drawable goes to applyBackground, which sets it as the view's background
        // instead of its image content.
        GlideServiceHelper.getGlideService().into(binding.imageView,
                GlideServiceHelper.getGlideService()
                        .with(binding.imageView)
                        .load(cyneZo.backgroundImage)
                        .placeholder(DrawableGetter.getDrawable(R.drawable.mine_panel_default_bg)),
                this::applyBackground);
    }

    private void applyBackground(Drawable bg) {
        ViewCompat.setBackground(binding.imageView, bg);
    }

    private void bindCards() {
        if (cyneZo != null && cyneZo.panelCards != null) {
            // Example: 1 card goes to itemLayout1; 2 cards bind the primary card into itemLayout2
            // and a full-size side card into itemLayout3; 5 cards set cardCount to 5, but only
            // cards 0 to 2 are bound, with two compact side cards. An empty list sets cardCount to
            // 0 and binds nothing.
            int size = ListUtils.getSize(cyneZo.panelCards);
            cardCount.set(size);
            if (size == 1) {
                bindSoloCard(cyneZo.panelCards.get(0));
            } else {
                if (size == 2) {
                    bindPrimaryCard(cyneZo.panelCards.get(0));
                    bindSideCardA(cyneZo.panelCards.get(1));
                    return;
                }
                if (size >= 3) {
                    bindPrimaryCard(cyneZo.panelCards.get(0));
                    bindSideCardB(cyneZo.panelCards.get(1));
                    bindSideCardC(cyneZo.panelCards.get(2));
                    return;
                }
            }
            return;
        }
        cardCount.set(0);
    }

    private void bindSoloCard(PanelCard card) {
        // Like the other bind methods, the presenter and its view are created and added as a child
        // only on the first call; later calls only refresh listeners and data.
        if (cardPresenterH == null) {
            cardPresenterH = new CyneZoButtonsViewModel();
            cardPresenterH.createView(binding.itemLayout1);
            binding.itemLayout1.addView(cardPresenterH.getRootView());
            addChild(cardPresenterH);
        }
        cardPresenterH.setOnClickListener(this);
        cardPresenterH.setOnFocusChangeListener(this);
        cardPresenterH.setData(card);
    }

    private void bindPrimaryCard(PanelCard card) {
        if (cardPresenterI == null) {
            cardPresenterI = new CyneZoButtonsViewModel();
            cardPresenterI.createView(binding.itemLayout2);
            binding.itemLayout2.addView(cardPresenterI.getRootView());
            addChild(cardPresenterI);
        }
        cardPresenterI.setOnClickListener(this);
        cardPresenterI.setOnFocusChangeListener(this);
        cardPresenterI.setData(card);
    }

    private void bindSideCardA(PanelCard card) {
        if (sideCardPresenterA == null) {
            sideCardPresenterA = new SideCardPresenter();
            sideCardPresenterA.createView(binding.itemLayout3);
            binding.itemLayout3.addView(sideCardPresenterA.getRootView());
            addChild(sideCardPresenterA);
        }
        // Not compact, because this is the only side card, shown next to the primary card.
        sideCardPresenterA.setCompact(false);
        sideCardPresenterA.setOnClickListener(this);
        sideCardPresenterA.setOnFocusChangeListener(this);
        sideCardPresenterA.setData(card);
    }

    private void bindSideCardB(PanelCard card) {
        if (sideCardPresenterB == null) {
            sideCardPresenterB = new SideCardPresenter();
            sideCardPresenterB.createView(binding.itemLayout4);
            binding.itemLayout4.addView(sideCardPresenterB.getRootView());
            addChild(sideCardPresenterB);
        }
        // Compact, because this card shares the side column with side card C.
        sideCardPresenterB.setCompact(true);
        sideCardPresenterB.setOnClickListener(this);
        sideCardPresenterB.setOnFocusChangeListener(this);
        sideCardPresenterB.setData(card);
    }

    private void bindSideCardC(PanelCard card) {
        if (sideCardPresenterC == null) {
            sideCardPresenterC = new SideCardPresenter();
            sideCardPresenterC.createView(binding.itemLayout5);
            binding.itemLayout5.addView(sideCardPresenterC.getRootView());
            addChild(sideCardPresenterC);
        }
        sideCardPresenterC.setCompact(true);
        sideCardPresenterC.setOnClickListener(this);
        sideCardPresenterC.setOnFocusChangeListener(this);
        sideCardPresenterC.setData(card);
    }


    void requestPanelIfNeeded() {
        // When the main-thread IO option is on, the request runs on a pool thread instead of the
        // caller's thread.
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            ThreadPoolUtils.execTask(() -> requestCyneZo());
        } else {
            requestCyneZo();
        }
    }

    private static void requestCyneZo() {
        // The flag lives in AppRuntimeEnv, so it is shared by every instance; once set, later
        // attaches and resumes do nothing until a click or detach clears it.
        if (!AppRuntimeEnv.get().isCyneZoV2Requested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(13);
            AppRuntimeEnv.get().setCyneZoV2Requested(true);
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // Clearing the flag after a click makes the next attach or resume request the panel again.
        AppRuntimeEnv.get().setCyneZoV2Requested(false);
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        // Replays a deferred update first, then asks for fresh panel data.
        if (pendingUpdate4) {
            if (lastInfo != null) {
                applyData(lastInfo);
            }
        }
        requestPanelIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event == null) return;
        TVCommonLog.isDebug();
        int updateStatus = event.getUpdateStatus();
        boolean isUpdate = event.isCyneZoUpdate();
        // Acts only when the status equals 1 and the event is flagged as a panel update; it
        // applies immediately when bound and shown, and otherwise defers until attach or resume.
        if (1 == updateStatus && isUpdate) {
            if (isBound() && isShown()) {
                if (lastInfo != null) {
                    applyData(lastInfo);
                }
            } else {
                pendingUpdate4 = true;
            }
        }
    }

    @Override
    protected boolean isLazyBinding() {
        return true;
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.addLifecycleEvents(events);
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
    }


    @Override
    public Action resolveAction() {
        // Slots are checked in a fixed order; the first focused slot whose presenter exists
        // supplies the action, and the base action is the fallback.
        if (binding.rootLayout.hasFocus() && loginPresenter != null) {
            return loginPresenter.resolveAction();
        }
        if (binding.itemLayout1.hasFocus() && cardPresenterH != null) {
            return cardPresenterH.resolveAction();
        }
        if (binding.itemLayout2.hasFocus() && cardPresenterI != null) {
            return cardPresenterI.resolveAction();
        }
        if (binding.itemLayout3.hasFocus() && sideCardPresenterA != null) {
            return sideCardPresenterA.resolveAction();
        }
        if (binding.itemLayout4.hasFocus() && sideCardPresenterB != null) {
            return sideCardPresenterB.resolveAction();
        }
        if (binding.itemLayout5.hasFocus() && sideCardPresenterC != null) {
            return sideCardPresenterC.resolveAction();
        }

        return super.resolveAction();
    }

    @SuppressLint("NetworkClearLack")
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner source) {
        super.onDetachLifecycle(source);
        // Clearing the flag on detach lets the next attach request the panel again.
        AppRuntimeEnv.get().setCyneZoV2Requested(false);
    }


    @Override
    public DTReportInfo getDtReportInfo() {
        // Same slot order as resolveAction, so the report info matches the child whose action a
        // click would use.
        if (binding.rootLayout.hasFocus() && loginPresenter != null) {
            return loginPresenter.getDtReportInfo();
        }
        if (binding.itemLayout1.hasFocus() && cardPresenterH != null) {
            return cardPresenterH.getDtReportInfo();
        }
        if (binding.itemLayout2.hasFocus() && cardPresenterI != null) {
            return cardPresenterI.getDtReportInfo();
        }
        if (binding.itemLayout3.hasFocus() && sideCardPresenterA != null) {
            return sideCardPresenterA.getDtReportInfo();
        }
        if (binding.itemLayout4.hasFocus() && sideCardPresenterB != null) {
            return sideCardPresenterB.getDtReportInfo();
        }
        if (binding.itemLayout5.hasFocus() && sideCardPresenterC != null) {
            return sideCardPresenterC.getDtReportInfo();
        }

        return super.getDtReportInfo();
    }


    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        super.onStop2();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            // Besides unregistering, the cached data is dropped, so a deferred replay finds no
            // lastInfo until the next onUpdateUI.
            InterfaceTools.getEventBus().unregister(this);
        }
        cyneZo = null;
        lastInfo = null;
    }

}
