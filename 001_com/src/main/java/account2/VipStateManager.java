/*
 * Tracks a VIP flag and login state, with refresh, clear and change notification, plus login type,
 * VIP token and per-id flag lookups.
 */
package account2;

public interface VipStateManager {
    boolean isVipFlagged();

    void setVipFlag(boolean flagged);

    void setHasLogin(boolean hasLogin);

    void notifyVipChanged();

    boolean isVipExpiredState();

    void refreshVipState();

    void clearVipState();

    String getKtLogin();

    String getVipToken();

    boolean isLogin();

    boolean hasVipFlag(String uniqueId, int flag);
}
