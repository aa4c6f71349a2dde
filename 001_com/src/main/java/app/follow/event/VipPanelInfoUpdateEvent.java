/*
 * Reports a change in VIP-related panel data: an update status code, an optional response error,
 * and flags for which panels or login state changed. The status comes only through the
 * constructor; the error, the flags and a panel map come through setters. A few flags also have
 * is-getters. toString summarizes the status and every flag in one log line, and adds the error
 * only in the failure case it checks for.
 */
package app.follow.event;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.HashMap;

public class VipPanelInfoUpdateEvent {

    /**
     * Starts at 1, but the only constructor always overwrites it. toString treats the value 2 as
     * the case that may print respError.
     */
    private int updateStatus = 1;

    public int getUpdateStatus() {
        return updateStatus;
    }

    public VipPanelInfoUpdateEvent(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * Set through setRespError; it appears in toString output only when updateStatus is 2.
     */
    private TVRespErrorData respError;

    /**
     * 登录状态发生变化
     */
    private boolean loginUpdate;

    private boolean vipInfoUpdate;

    private boolean vipInfo2Update;

    private boolean jinTenUpdate;

    private boolean vipNarrowUpdate;

    /**
     * 是否需要更新mine面板
     */
    private boolean cyneZoUpdate;
    private boolean nbaPanelUpdate;
    private boolean sVipPanelUpdate;
    private boolean sVipPanelUpdateV2;

    /**
     * Kept as the exact map reference passed to setPanelMap.
     */
    private HashMap<Integer, Boolean> panelMap;

    public void setRespError(TVRespErrorData respError) {
        this.respError = respError;
    }

    public void setLoginUpdate(boolean loginUpdate) {
        this.loginUpdate = loginUpdate;
    }

    public void setVipInfoUpdate(boolean vipInfoUpdate) {
        this.vipInfoUpdate = vipInfoUpdate;
    }

    public void setVipInfo2Update(boolean vipInfo2Update) {
        this.vipInfo2Update = vipInfo2Update;
    }

    public void setJinTenUpdate(boolean jinTenUpdate) {
        this.jinTenUpdate = jinTenUpdate;
    }

    public void setVipNarrowUpdate(boolean vipNarrowUpdate) {
        this.vipNarrowUpdate = vipNarrowUpdate;
    }

    public void setCyneZoUpdate(boolean cyneZoUpdate) {
        this.cyneZoUpdate = cyneZoUpdate;
    }

    public void setNbaPanelUpdate(boolean nbaPanelUpdate) {
        this.nbaPanelUpdate = nbaPanelUpdate;
    }

    public boolean isCyneZoUpdate() {
        return cyneZoUpdate;
    }

    public boolean isNbaPanelUpdate() {
        return nbaPanelUpdate;
    }

    public boolean isSVipPanelUpdate() {
        return sVipPanelUpdate;
    }

    public void setSVipPanelUpdate(boolean sVipPanelUpdate) {
        this.sVipPanelUpdate = sVipPanelUpdate;
    }

    public boolean isSVipPanelUpdateV2() {
        return sVipPanelUpdateV2;
    }

    public void setSVipPanelUpdateV2(boolean sVipPanelUpdateV2) {
        this.sVipPanelUpdateV2 = sVipPanelUpdateV2;
    }

    public void setPanelMap(HashMap<Integer, Boolean> panelMap) {
        this.panelMap = panelMap;
    }

    @Override
    public String toString() {
        // The output starts with the class name and a space, then lists the status.
        StringBuilder sb = new StringBuilder("VipPanelInfoUpdateEvent ");
        // Lists every flag in field order with an is-prefixed label, whether or not that flag has
        // a public getter.
        sb.append("updateStatus:").append(updateStatus)
                .append(", isLoginUpdate:").append(loginUpdate)
                .append(", isVipInfoUpdate:").append(vipInfoUpdate)
                .append(", isVipInfo2Update:").append(vipInfo2Update)
                .append(", isJinTenUpdate:").append(jinTenUpdate)
                .append(", isVipNarrowUpdate:").append(vipNarrowUpdate)
                .append(", isCyneZoUpdate:").append(cyneZoUpdate)
                .append(", isNbaPanelUpdate:").append(nbaPanelUpdate)
                .append(", isSVipPanelUpdate:").append(sVipPanelUpdate)
                .append(", isSVipPanelUpdateV2:").append(sVipPanelUpdateV2);
        // Both conditions must hold. For example, status 1 with an error set prints no respError,
        // and status 2 with a null error also prints none, which avoids calling toString on null.
        if (2 == updateStatus && null != respError) {
            sb.append(", respError:").append(respError.toString());
        }
        return sb.toString();
    }
}
