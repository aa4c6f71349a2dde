/*
 * Gives the app one lazily created entry point to the status bar and message managers, plus a
 * per-message record of whether a popup was already shown today. The constructor creates the
 * status bar manager and initializes it right away, so the first getInstance call starts the
 * status bar; releaseStatusbar undoes that. Daily popup tracking stores, under each message id in
 * MMKV, the day string from getDay: setPoppedToday writes it, isPoppedToday compares it with the
 * current day, and clearPoppedToday blanks it.
 */
package com.tencent.qqlivetv.statusbarmanager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.statusbar2.MessageManager;
import app.statusbar2.StatusbarManager;

import java.util.Calendar;
import java.util.Locale;

public class StatusbarHelper {
    private volatile static StatusbarHelper sInstance;
    private StatusbarManager mStatusbarManager = null;
    /**
     * Shared calendar reused by every getDay call; its time is overwritten before each read.
     */
    private final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    private final Gson mGson = JsonParser.GSON();

    /**
     * Double-checked locking on the class lock with a volatile field, so only one instance, and so
     * only one init call, is created.
     */
    public static StatusbarHelper getInstance(){
        if(sInstance == null) {
            synchronized (StatusbarHelper.class) {
                if(sInstance == null) {
                    sInstance = new StatusbarHelper();
                }
            }
        }
        return sInstance;
    }

    private StatusbarHelper() {
        mStatusbarManager = new StatusbarManager();
        initStatusbar();
    }

    public void reqUserInfo(boolean isFree, boolean needCheckVip) {
        if(mStatusbarManager != null) {
            mStatusbarManager.requestUserInfo(isFree, needCheckVip);
        }
    }

    public Gson getGsonObj() {
        return mGson;
    }

    public void sendMessageReceiveBroadcast() {
        MessageManager.getInstance().requestReceiveMessage();
    }

    public void sendMessageRejectBroadcast() {
        MessageManager.getInstance().requestRejectMessage();
    }
    public String getSvipEvvivoConfig() {
        return UserAccountInfoServer.getInstance().getSettingsProvider().getVideoId();
    }

    public String getSvipActionUrl() {
        return UserAccountInfoServer.getInstance().getSettingsProvider().getTopicId();
    }

    public void initStatusbar() {
        if(mStatusbarManager != null) {
            mStatusbarManager.init();
        }
    }

    public void notifySignShow() {

    }

    public void releaseStatusbar() {
        if(mStatusbarManager != null) {
            mStatusbarManager.release();
        }
    }

    /**
     * Takes the time from RenbeLixManager's synchronous current time, not the device clock, and
     * returns the 1-based day of year as text, e.g. February 1 gives "32".
     */
    public String getDay() {
        mCalendar.setTimeInMillis(RenbeLixManager.getInstance().getCurrentTimeSync());
        return String.valueOf(mCalendar.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * A missing or empty entry means not shown; otherwise the stored string must equal today's day
     * string exactly.
     */
    public boolean isPoppedToday(String msgId) {
        String poppedDay = getDay();
        String popped =  MmkvUtils.getString(msgId, "");
        if(TextUtils.isEmpty(popped)) {
            return false;
        } else {
            return TextUtils.equals(popped, poppedDay);
        }
    }

    public void setPoppedToday(String msgId) {
        MmkvUtils.setString(msgId, getDay());
    }

    /**
     * Writes an empty string, which isPoppedToday reads as not shown.
     */
    public void clearPoppedToday(String msgId) {
        MmkvUtils.setString(msgId, "");
    }
}
