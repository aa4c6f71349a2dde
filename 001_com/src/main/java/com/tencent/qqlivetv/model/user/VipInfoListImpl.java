package com.tencent.qqlivetv.model.user;

import account.db.VipDbHelper;
import account2.VipInfoList;
import account2.VipStateManager;

import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

/**
 * vip信息列表：内存中的一份，从数据库 vip_info 表加载，更新时写回。
 */
final class VipInfoListImpl implements VipInfoList {
    private final VipStateManager stateManager;
    private final ArrayList<VipInfo> vipInfos = new ArrayList<>();
    private volatile boolean loaded = false;
    private boolean vipVisible = true;
    private int selectedIndex = -1;

    VipInfoListImpl(VipStateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override
    public synchronized void clearVipInfos() {
        vipInfos.clear();
        selectedIndex = -1;
        VipDbHelper.clearVipInfos();
    }

    @Override
    public synchronized ArrayList<VipInfo> getVipInfos() {
        if (!loaded) {
            loadVips();
        }
        return new ArrayList<>(vipInfos);
    }

    @Override
    public synchronized String getVipNameAt(int index) {
        VipInfo info = getVipInfoAt(index);
        return info == null ? "" : info.privilege_text;
    }

    @Override
    public synchronized boolean isVip() {
        if (!stateManager.isLogin()) {
            return false;
        }
        for (VipInfo info : getVipInfos()) {
            if (info != null && info.isBasic) {
                return info.isVip;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean hasVip() {
        for (VipInfo info : getVipInfos()) {
            if (info != null && info.isVip) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized int getVipStatusAt(int index) {
        VipInfo info = getVipInfoAt(index);
        if (info == null) {
            return -1;
        }
        return info.isVip ? 1 : 0;
    }

    /**
     * 开通过基础会员但已不是会员即为过期。
     */
    @Override
    public synchronized boolean isVipExpired() {
        for (VipInfo info : getVipInfos()) {
            if (info != null && info.isBasic) {
                return info.isOpended && !info.isVip;
            }
        }
        return false;
    }

    @Override
    public synchronized void setVipVisible(boolean visible) {
        vipVisible = visible;
    }

    @Override
    public synchronized boolean isVipAt(int index) {
        VipInfo info = getVipInfoAt(index);
        return vipVisible && info != null && info.isVip;
    }

    @Override
    public void notifyVipChanged() {
        stateManager.notifyVipChanged();
    }

    @Override
    public synchronized void loadVips() {
        ArrayList<VipInfo> infos = VipDbHelper.getVipInfos();
        vipInfos.clear();
        if (infos != null) {
            vipInfos.addAll(infos);
        }
        loaded = true;
    }

    @Override
    public synchronized boolean isSelectable(int index) {
        return index >= 0 && index < getVipCount();
    }

    @Override
    public synchronized int getVipCount() {
        if (!loaded) {
            loadVips();
        }
        return vipInfos.size();
    }

    @Override
    public synchronized void setVipInfos(ArrayList<VipInfo> infos) {
        vipInfos.clear();
        if (infos != null) {
            vipInfos.addAll(infos);
        }
        loaded = true;
        VipDbHelper.clearVipInfos();
        VipDbHelper.saveVipInfos(new ArrayList<>(vipInfos));
        stateManager.notifyVipChanged();
    }

    /**
     * 丢掉内存中的一份，下次读取时重新从数据库加载。
     */
    @Override
    public synchronized void refreshVips() {
        loaded = false;
    }

    @Override
    public synchronized void selectVip(int index) {
        selectedIndex = index;
    }

    @Override
    public synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public synchronized VipInfo getVipInfoAt(int index) {
        if (!isSelectable(index)) {
            return null;
        }
        return vipInfos.get(index);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only the first entry of that bidtype decides the result.
     */
    @Override
    public synchronized boolean isVipType(int type) {
        for (VipInfo info : getVipInfos()) {
            if (info != null && info.bidtype == type) {
                return info.isVip;
            }
        }
        return false;
    }

    /**
     * Read from the vip cookies saved with the last vip info request.
     */
    @Override
    public boolean isVvip() {
        return MmkvUtils.getString("vip_cookies_vvip_status", "").contains("is_vvip=1");
    }

    @Override
    public synchronized VipInfo getVipInfo(int vipBid) {
        for (VipInfo info : getVipInfos()) {
            if (info != null && info.vip_bid == vipBid) {
                return info;
            }
        }
        return null;
    }

    @Override
    public synchronized int getBidType(int vipBid) {
        VipInfo info = getVipInfo(vipBid);
        return info == null ? -1 : info.bidtype;
    }

    /**
     * Only while logged in; an unknown vip_bid is added as a new entry, as VipInfoManager.updateVipInfo
     * and VipManager.setVipInfoData do.
     */
    @Override
    public synchronized void onPaySuccess(int vipBid) {
        if (!stateManager.isLogin()) {
            return;
        }
        if (!loaded) {
            loadVips();
        }
        for (VipInfo info : vipInfos) {
            if (info != null && info.vip_bid == vipBid) {
                info.isVip = true;
                info.isOpended = true;
                setVipInfos(new ArrayList<>(vipInfos));
                return;
            }
        }
        VipInfo info = new VipInfo();
        info.vip_bid = vipBid;
        info.isVip = true;
        ArrayList<VipInfo> infos = new ArrayList<>(vipInfos);
        infos.add(info);
        setVipInfos(infos);
    }
}
