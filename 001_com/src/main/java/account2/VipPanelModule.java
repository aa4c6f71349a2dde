/*
 * Caches VIP panel data fetched from the network and tells listeners on the event bus which panels
 * changed. It keeps one panel set for the logged-in state and one for the logged-out state.
 * setPanelType and resetPanels build a comma-separated list of panel types and send a
 * VipPanelInfoRequest. VipPanelResponse passes a successful result to applyPanelData, which merges
 * the non-null panels into the set for the current login state, compares each with JceUtil.equals
 * and posts a VipPanelInfoUpdateEvent. An account change re-reads login and VIP state, marks a
 * refresh as pending and fetches again, so the next applied response flags every panel as updated.
 */
package account2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CommonPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.HeadInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.JingTengLoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VScoreInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VScoreLevel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipNarrowInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.follow.event.PassThroughEight;
import app.follow.event.StateHolder;
import app.follow.event.VipPanelInfoUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.perf2.MainThreadIoOptHelper;
import vip.VipPanelInfoRequest;
import app.config5.CommonCfgUtils;

public final class VipPanelModule implements PanelProvider {
    /**
     * When true, setPanelType and resetPanels add panel type 4 to the requested list.
     */
    private boolean includeExtraTypes = false;
    /**
     * Set by onAccountChangedEvent. The next applyPanelData clears it and forces every update flag
     * to true.
     */
    private boolean refreshPending = false;
    /**
     * After applyPanelData, only the set for the current login state is kept and the other one is
     * null. The getters choose a set by loggedIn and return null if that set is null.
     */
    private VipPanelSet loggedInData;
    private VipPanelSet loggedOutData;
    /**
     * The current login state. It decides which set the getters read and which set applyPanelData
     * writes.
     */
    private boolean loggedIn;
    private boolean isVip;
    /**
     * The login state at the last full refresh. If it differs from loggedIn, applyPanelData treats
     * the next response as a full refresh.
     */
    private boolean wasLoggedIn;
    /**
     * Extra panel types. They are appended to resetPanels' type list and passed with every
     * request, and copyPanelTypes marks them all as changed. Null means there are no extra types.
     */
    private HashSet<Integer> panelTypes;
    /**
     * Created on the first request and reused for every later request.
     */
    private VipPanelResponse responseHandler;
    private VipStateManager vipStateManager;

    /**
     * Registers with the event bus so that onAccountChangedEvent receives account changes. Both
     * panel sets start empty, not null, so the getters return null fields rather than a null set.
     */
    public VipPanelModule(VipStateManager vipStateManager) {
        this.vipStateManager = vipStateManager;
        loggedIn = vipStateManager.isLogin();
        wasLoggedIn = loggedIn;
        isVip = vipStateManager.isVipFlagged();
        loggedInData = new VipPanelSet();
        loggedOutData = new VipPanelSet();
        InterfaceTools.getEventBus().register(this);
    }

    /**
     * A panel that appears or disappears counts as a change, and so does a different
     * headInfo.vipLevel. If both panels exist but either headInfo is null, no change is seen.
     * Callers pass a non-null new panel, so the first panel received always counts as a change. On
     * a change, the VIP flag is set and PassThroughEight is posted.
     */
    private void checkVipLevelChanged(VipPanel oldPanel, VipPanel newPanel) {
        boolean isChanged = false;
        if ((oldPanel == null && newPanel != null) || (oldPanel != null && newPanel == null)) {
            isChanged = true;
        } else if (oldPanel != null && newPanel != null
                && oldPanel.headInfo != null && newPanel.headInfo != null
                && oldPanel.headInfo.vipLevel != newPanel.headInfo.vipLevel) {
            isChanged = true;
        }
        if (isChanged) {
            vipStateManager.setVipFlag(true);
            InterfaceTools.getEventBus().post(new PassThroughEight());
        }
    }

    /**
     * Works like checkVipLevelChanged but compares vScoreInfo.currLevel.levelID. If any step of
     * that chain is null on either side, no change is reported.
     */
    private void checkVScoreChanged(VipNarrowInfoPanel oldPanel, VipNarrowInfoPanel newPanel) {
        boolean isChanged = false;
        if ((oldPanel == null && newPanel != null) || (oldPanel != null && newPanel == null)) {
            isChanged = true;
        } else if (oldPanel != null && newPanel != null
                && oldPanel.vScoreInfo != null && newPanel.vScoreInfo != null
                && oldPanel.vScoreInfo.currLevel != null && newPanel.vScoreInfo.currLevel != null
                && oldPanel.vScoreInfo.currLevel.levelID != newPanel.vScoreInfo.currLevel.levelID) {
            isChanged = true;
        }
        if (isChanged) {
            vipStateManager.setVipFlag(true);
            InterfaceTools.getEventBus().post(new PassThroughEight());
        }
    }

    /**
     * Builds the panel map for a full refresh, with every extra type mapped to true. It returns
     * null when panelTypes is null, so the event's panel map is then null.
     */
    private HashMap<Integer, Boolean> copyPanelTypes() {
        HashMap<Integer, Boolean> newPanelTypes = null;
        if (panelTypes != null) {
            newPanelTypes = new HashMap<>();
            for (Integer i : panelTypes) {
                newPanelTypes.put(i, true);
            }
        }
        return newPanelTypes;
    }

    /**
     * Stores the cancel-account url and evvivoConfig from the first type-4 button whose action
     * carries both args. Later buttons are ignored after that. The buttons list must not be null.
     */
    private void cacheCancelAccountButton(LoginPanel loginPanel) {
        if (loginPanel == null) {
            TVCommonLog.i("PanelModule", "saveCancelAccountInfo loginPanel null!");
            return;
        }
        final int buttonCount = loginPanel.buttons.size();
        for (int i = 0; i < buttonCount; i++) {
            VipPanelButton button = loginPanel.buttons.get(i);
            // The ItemInfo only carries the button's action here, and only the action is read
            // below.
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.action = button.action;
            itemInfo.reportInfo = button.reportInfo;
            if (button.buttonType == 4) {
                TVCommonLog.isDebug();
                Action action = itemInfo.action;
                if (action != null) {
                    Map<String, Value> args = action.getActionArgs();
                    if (args != null && !args.isEmpty()) {
                        Value cancelUrl = args.get("actionurl");
                        Value config = args.get("evvivoConfig");
                        if (cancelUrl != null && config != null) {
                            UserAccountInfoServer.getInstance().getUserInfo()
                                    .putValues(cancelUrl, config);

                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized LoginPanel getLoginPanel() {
        VipPanelSet panelSet;
        if (loggedIn) {
            panelSet = loggedInData;
        } else {
            panelSet = loggedOutData;
        }
        if (panelSet != null) {
            return panelSet.loginPanel;
        }
        return null;
    }

    @Override
    public void setPanelType(int newPanel) {
        StringBuilder panelString = new StringBuilder();
        panelString.append(newPanel);
        if (includeExtraTypes) {
            panelString.append(",").append(4);
        }
        if (newPanel == 6 || newPanel == 13) {
            panelString.append(",").append(1);
        }

        BaseJceRequest request = new VipPanelInfoRequest(panelString.toString(), panelTypes);
        request.setRequestMode(3);
        if (responseHandler == null) {
            responseHandler = new VipPanelResponse(this);
        }
        // With the main-thread IO option enabled, the request goes out through getOnSubThread.
        // Otherwise it uses get. The same handler receives both.
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            InterfaceTools.netWorkService().getOnSubThread(request, responseHandler);
        } else {
            InterfaceTools.netWorkService().get(request, responseHandler);
        }
    }

    @Override
    public synchronized VipPanel getVipPanel() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }
        if (panel != null) {
            return panel.vipPanel;
        }
        return null;
    }

    @Override
    public synchronized CyneZo getCyneZo() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }
        if (panel != null) {
            return panel.cyneZo;
        }
        return null;
    }

    @Override
    public synchronized CyneZoV2 getCyneZoV2() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }
        if (panel != null) {
            return panel.cyneZoV2;
        }
        return null;
    }

    @Override
    public synchronized VipPanel getVipPanelAlt() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }

        if (panel != null) {
            return panel.vipPanelAlt;
        }
        return null;
    }

    @Override
    public void resetPanels() {
        StringBuilder panelString = new StringBuilder();

        panelString.append(1);
        if (!CommonCfgUtils.isSvipUser()) {
            if (includeExtraTypes) {
                panelString.append(",").append(4);
            }
        } else {
            if (includeExtraTypes) {
                panelString.append(",").append(4);
                panelString.append(",").append(5);
                panelString.append(",").append(6);
                panelString.append(",").append(13);
                panelString.append(",").append(11);
                panelString.append(",").append(15);
            } else {
                panelString.append(",").append(5);
                panelString.append(",").append(6);
                panelString.append(",").append(13);
                panelString.append(",").append(11);
                panelString.append(",").append(15);

            }
        }
        panelString.append(",").append(7);
        if (panelTypes != null) {
            for (Integer i : panelTypes) {
                panelString.append(",").append(i);
            }
        }

        BaseJceRequest request = new VipPanelInfoRequest(panelString.toString(), panelTypes);
        request.setRequestMode(3);
        if (responseHandler == null) {
            responseHandler = new VipPanelResponse(this);
        }
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            InterfaceTools.netWorkService().getOnSubThread(request, responseHandler);
        } else {
            InterfaceTools.netWorkService().get(request, responseHandler);
        }
    }

    @Override
    public synchronized VipNarrowInfoPanel getVipNarrowPanel() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }
        if (panel != null) {
            return panel.vipNarrowInfoPanel;
        }
        return null;
    }

    @Override
    public synchronized NbaVipPanel getNbaVipPanel() {
        VipPanelSet panel;
        if (loggedIn) {
            panel = loggedInData;
        } else {
            panel = loggedOutData;
        }
        if (panel != null) {
            return panel.nbaVipPanel;
        }
        return null;
    }

    /**
     * Merges a response into the set for the current login state. Each non-null panel in the
     * response replaces the cached one, and its flag records whether the content differed. A null
     * panel in the response keeps the cached panel and leaves its flag false. A null response
     * changes nothing and posts nothing.
     */
    public synchronized void applyPanelData(VipPanelSet panelSet) {
        if (panelSet == null) return;

        boolean vipPanelUpdate = false;
        boolean loginPanelUpdate = false;
        boolean vipInfo2PanelUpdate = false;
        boolean jingTengLoginPanelUpdate = false;
        boolean vipNarrowUpdate = false;
        boolean cyneZoUpdate = false;
        boolean nbaVipPanelUpdate = false;
        boolean svipPanelUpdate = false;
        boolean svipPanelUpdateV2 = false;
        HashMap<Integer, Boolean> panelMap = new HashMap<>();

        VipPanelSet currentPanels;
        if (loggedIn) {
            currentPanels = loggedInData;
        } else {
            currentPanels = loggedOutData;
        }
        // The set for the current state is null after a login switch, so the merge starts from an
        // empty set and every incoming panel counts as changed.
        if (currentPanels == null) {
            currentPanels = new VipPanelSet();
        }

        if (panelSet.vipInfoPanel != null) {
            vipPanelUpdate = !JceUtil.equals(currentPanels.vipInfoPanel,
                    panelSet.vipInfoPanel);
            currentPanels.vipInfoPanel = panelSet.vipInfoPanel;
        }

        if (panelSet.loginPanel != null) {
            loginPanelUpdate = !JceUtil.equals(currentPanels.loginPanel,
                    panelSet.loginPanel);
            currentPanels.loginPanel = panelSet.loginPanel;
            // The cancel-account info is cached on every non-null login panel, even an unchanged
            // one.
            cacheCancelAccountButton(panelSet.loginPanel);
        }

        if (panelSet.vipInfoPanel2 != null) {
            vipInfo2PanelUpdate = !JceUtil.equals(currentPanels.vipInfoPanel2,
                    panelSet.vipInfoPanel2);
            currentPanels.vipInfoPanel2 = panelSet.vipInfoPanel2;
        }

        if (panelSet.jingTengLoginPanel != null) {
            jingTengLoginPanelUpdate = !JceUtil.equals(currentPanels.jingTengLoginPanel,
                    panelSet.jingTengLoginPanel);
            currentPanels.jingTengLoginPanel = panelSet.jingTengLoginPanel;
        }

        if (panelSet.vipNarrowInfoPanel != null) {
            // Runs before the cached panel is replaced, so it compares the old value with the new
            // one.
            checkVScoreChanged(currentPanels.vipNarrowInfoPanel, panelSet.vipNarrowInfoPanel);

            vipNarrowUpdate = !JceUtil.equals(
                    currentPanels.vipNarrowInfoPanel, panelSet.vipNarrowInfoPanel);
            currentPanels.vipNarrowInfoPanel = panelSet.vipNarrowInfoPanel;
        }

        if (panelSet.cyneZo != null) {
            cyneZoUpdate = !JceUtil.equals(currentPanels.cyneZo,
                    panelSet.cyneZo);
            currentPanels.cyneZo = panelSet.cyneZo;
        }
        if (panelSet.cyneZoV2 != null) {
            // cyneZo and cyneZoV2 share one flag. The |= keeps it true when only the first one
            // changed.
            cyneZoUpdate |= !JceUtil.equals(currentPanels.cyneZoV2,
                    panelSet.cyneZoV2);
            currentPanels.cyneZoV2 = panelSet.cyneZoV2;
        }
        if (panelSet.nbaVipPanel != null) {
            nbaVipPanelUpdate = !JceUtil.equals(currentPanels.nbaVipPanel,
                    panelSet.nbaVipPanel);
            currentPanels.nbaVipPanel = panelSet.nbaVipPanel;
        }

        // Common panels merge per key. Each key in the response gets its own changed entry in
        // panelMap. Cached keys missing from the response stay cached but do not appear in the
        // map.
        if (panelSet.commonPanels != null) {
            Iterator<Integer> iterator = panelSet.commonPanels.keySet()
                    .iterator();

            if (currentPanels.commonPanels == null) {
                currentPanels.commonPanels = new HashMap<>();
            }

            boolean isChanged = false;
            while (iterator.hasNext()) {
                int panelType = iterator.next();
                isChanged = !JceUtil.equals(currentPanels.commonPanels.get(panelType),
                        panelSet.commonPanels.get(panelType));
                panelMap.put(panelType, isChanged);
                currentPanels.commonPanels.put(panelType, panelSet.commonPanels.get(panelType));
            }

        }

        if (panelSet.vipPanel != null) {
            // Both vipPanel and vipPanelAlt go through checkVipLevelChanged, so a change in either
            // one posts PassThroughEight, and the post can happen twice in one response.
            checkVipLevelChanged(currentPanels.vipPanel, panelSet.vipPanel);

            svipPanelUpdate = !JceUtil.equals(currentPanels.vipPanel,
                    panelSet.vipPanel);
            currentPanels.vipPanel = panelSet.vipPanel;
        }

        if (panelSet.vipPanelAlt != null) {
            checkVipLevelChanged(currentPanels.vipPanelAlt, panelSet.vipPanelAlt);

            svipPanelUpdateV2 = !JceUtil.equals(currentPanels.vipPanelAlt,
                    panelSet.vipPanelAlt);
            currentPanels.vipPanelAlt = panelSet.vipPanelAlt;
        }

        // Dropping the other set means a later login switch starts from empty data.
        if (loggedIn) {
            loggedInData = currentPanels;
            loggedOutData = null;
        } else {
            loggedOutData = currentPanels;
            loggedInData = null;
        }
        // A type-1 response for a VIP user only refreshes the cached VIP state
        if ((panelSet.panelType != 1) || !isVip) {
            // Only the first response after a login switch or an account event does this. It
            // resets wasLoggedIn and refreshPending, swaps panelMap for copyPanelTypes and forces
            // every flag true so that listeners redraw all panels. The computed per-key
            // common-panel flags are discarded.
            if ((wasLoggedIn != loggedIn) || refreshPending) {
                wasLoggedIn = loggedIn;
                refreshPending = false;

                panelMap = copyPanelTypes();
                vipPanelUpdate = true;
                loginPanelUpdate = true;
                vipInfo2PanelUpdate = true;
                jingTengLoginPanelUpdate = true;
                vipNarrowUpdate = true;
                cyneZoUpdate = true;
                nbaVipPanelUpdate = true;
                svipPanelUpdate = true;
                svipPanelUpdateV2 = true;
            }
            // Event type 1 carries the success flags, and onFailure posts type 2.
            VipPanelInfoUpdateEvent updateEvent = new VipPanelInfoUpdateEvent(1);
            updateEvent.setLoginUpdate(loginPanelUpdate);
            updateEvent.setVipInfoUpdate(vipPanelUpdate);
            updateEvent.setVipInfo2Update(vipInfo2PanelUpdate);
            updateEvent.setJinTenUpdate(jingTengLoginPanelUpdate);
            updateEvent.setVipNarrowUpdate(vipNarrowUpdate);
            updateEvent.setCyneZoUpdate(cyneZoUpdate);
            updateEvent.setNbaPanelUpdate(nbaVipPanelUpdate);
            updateEvent.setPanelMap(panelMap);
            updateEvent.setSVipPanelUpdate(svipPanelUpdate);
            updateEvent.setSVipPanelUpdateV2(svipPanelUpdateV2);
            InterfaceTools.getEventBus().post(updateEvent);
        } else {
            // Here a pending refresh still posts an all-true event. A login switch on its own
            // posts nothing and leaves wasLoggedIn stale until the next refresh. The merged data
            // is stored either way.
            if (refreshPending) {
                wasLoggedIn = loggedIn;
                refreshPending = false;

                VipPanelInfoUpdateEvent updateEvent = new VipPanelInfoUpdateEvent(1);
                updateEvent.setLoginUpdate(true);
                updateEvent.setVipInfoUpdate(true);
                updateEvent.setVipInfo2Update(true);
                updateEvent.setJinTenUpdate(true);
                updateEvent.setVipNarrowUpdate(true);
                updateEvent.setCyneZoUpdate(true);
                updateEvent.setNbaPanelUpdate(true);
                updateEvent.setPanelMap(copyPanelTypes());
                updateEvent.setSVipPanelUpdate(true);
                updateEvent.setSVipPanelUpdateV2(true);
                InterfaceTools.getEventBus().post(updateEvent);
            }
            // Runs in this branch whether or not an event was posted, and its return value is
            // ignored.
            vipStateManager.hasVipFlag("vip_pannel_info", 1002);
        }
    }

    /**
     * State changes happen under the module lock so that applyPanelData sees loggedIn, isVip and
     * refreshPending together. resetPanels runs outside the lock because it only sends a request.
     * Example: after logout the getters read loggedOutData, which may be null until the response
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i("PanelModule", "onAccountChangedEvent");
        synchronized (this) {
            loggedIn = vipStateManager.isLogin();
            isVip = vipStateManager.isVipFlagged();
            refreshPending = true;
        }
        resetPanels();
    }

    /**
     * Holds the module weakly so that a pending request does not keep it alive. If the module has
     * been collected, the result is dropped.
     */
    static class VipPanelResponse extends ITVResponse<VipPanelSet> {
        private WeakReference<VipPanelModule> ownerRef;

        public VipPanelResponse(VipPanelModule module) {
            ownerRef = new WeakReference<>(module);
        }

        @Override
        public void onSuccess(VipPanelSet response, boolean refresh) {
            TVCommonLog.i("AppResponseHandler", "VipPannelInfoResponse onSuccess");

            VipPanelModule module = ownerRef.get();
            if (module != null) {
                module.applyPanelData(response);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i("AppResponseHandler", "VipPannelInfoResponse onFailure "
                    + "errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errMsg);
            VipPanelInfoUpdateEvent updateEvent = new VipPanelInfoUpdateEvent(2);
            updateEvent.setRespError(errData);
            InterfaceTools.getEventBus().post(updateEvent);
        }
    }
}
