/*
 * Process-wide holder for the current strike result and for a flag marking whether its tip has
 * been shown; the stats helpers read the held info to decide whether a strike applies.
 */
package account.strike;

import android.text.TextUtils;

public class AccountStrikeManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountStrikeManager instance;

    private AccountStrikeInfo                    info;
    /**
     * Independent of info, so clearInfo leaves this flag as it was.
     */
    private boolean                              tipShown = false;

    public static AccountStrikeManager getInstance() {
        if (instance == null) {
            synchronized (AccountStrikeManager.class) {
                if (instance == null) {
                    instance = new AccountStrikeManager();
                }
            }
        }

        return instance;
    }

    private AccountStrikeManager() {

    }

    public String getTipText() {
        if (info == null || TextUtils.isEmpty(info.getTips1())) {
            return "";
        }

        // Only the first full-width comma becomes a line break, for example "a，b，c" gives
        // "a\nb，c".
        return info.getTips1().replaceFirst("，", "\n");
    }

    public AccountStrikeInfo getInfo() {
        return info;
    }

    public boolean isTipShown() {
        return tipShown;
    }

    public void clearInfo() {
        this.info = null;
    }

    public void setTipShown(boolean tipShown) {
        this.tipShown = tipShown;
    }

    public void setInfo(AccountStrikeInfo info) {
        this.info = info;
    }
}
