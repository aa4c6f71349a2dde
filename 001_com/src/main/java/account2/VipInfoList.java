package account2;

import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

/**
 * Indexed VIP list; the index methods work against getVipCount, and getSelectedIndex reads what
 * selectVip sets.
 */
public interface VipInfoList {
    void clearVipInfos();

    ArrayList<VipInfo> getVipInfos();

    String getVipNameAt(int index);

    boolean isVip();

    boolean hasVip();

    int getVipStatusAt(int index);

    boolean isVipExpired();

    void setVipVisible(boolean visible);

    boolean isVipAt(int index);

    void notifyVipChanged();

    void loadVips();

    boolean isSelectable(int index);

    int getVipCount();

    void setVipInfos(ArrayList<VipInfo> vipInfos);

    void refreshVips();

    void selectVip(int selectedIndex);

    int getSelectedIndex();

    VipInfo getVipInfoAt(int index);

    boolean isLoaded();

    /**
     * Whether the entry whose bidtype equals type is an active VIP.
     */
    boolean isVipType(int type);

    boolean isVvip();

    /**
     * The entry with that vip_bid, or null.
     */
    VipInfo getVipInfo(int vipBid);

    /**
     * The bidtype of the entry with that vip_bid, or -1.
     */
    int getBidType(int vipBid);

    /**
     * Marks the paid vip_bid as an active VIP right away, before the next vip info request.
     */
    void onPaySuccess(int vipBid);
}
