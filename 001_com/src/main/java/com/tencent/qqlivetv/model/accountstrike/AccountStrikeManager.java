/*
 * Process-wide holder for the current account ban data and a data-failing flag. The request and UI
 * code store and read the data through the setter and getter, and reset() clears it;
 * getSmallWondowMainTitle formats the main title for the small window.
 */
package com.tencent.qqlivetv.model.accountstrike;

import android.text.TextUtils;

public class AccountStrikeManager {

    private static final String TAG = "AccountStrikeManager";
    /**
     * Plain field without locking; null means no strike is active.
     */
    private AccountStrikeData mStrikeData;
    private static volatile AccountStrikeManager sInstance;
    private boolean mIsDataFailing = false;

    private AccountStrikeManager() {

    }

    public static AccountStrikeManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountStrikeManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountStrikeManager();
                }
            }

        }
        return sInstance;
    }

    public void reset() {
        mStrikeData = null;
    }

    public AccountStrikeData getStrikeData() {
        return mStrikeData;
    }

    public void setStrikeData(AccountStrikeData strikeData) {
        mStrikeData = strikeData;
    }

    /**
     * Turns the first full-width comma into a line break, e.g. "A，B，C" gives "A\nB，C"; no data or
     * an empty title gives "".
     */
    public String getSmallWondowMainTitle() {
        String title = "";
        if (mStrikeData != null && !TextUtils.isEmpty(mStrikeData.getMainTitle())) {
            title = mStrikeData.getMainTitle();
            title = title.replaceFirst("，", "\n");
            return title;
        }
        return title;
    }

    public boolean isDataFailing() {
        return mIsDataFailing;
    }

    /**
     * Only stored here; it has no effect on the strike data.
     */
    public void setDataFailing(boolean isDataFailing) {
        mIsDataFailing = isDataFailing;
    }
}
