/*
 * Keeps a persisted list of at most three recently seen accounts, newest first, and records
 * account events into it. init loads the JSON array stored under fd_user_info, then adds an entry
 * for the signed-in account unless that account is already at the head. recordUserInfoEvent runs
 * init if needed, then updates or inserts the matching entry and moves it to the front. Each save
 * serializes the list while the lock is held and writes the string on an IO task. The public
 * methods are synchronized on the instance, which guards userInfoList and initialized.
 */
package app.feedback.model;

import android.text.TextUtils;

import app.concurrent2.TaskExecutor;
import app.feedback.log.FdLog;
import app.feedback3.FdStorage;

import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager
{
    private static final String TAG = "UserInfoModule";

    /**
     * Newest account first. UserInfoUtils.addUserInfo trims it to three entries after each insert.
     */
    private final List<UserInfo2> userInfoList = new ArrayList<>();
    /**
     * Set only after loading and the current-account check finish, so any later init or
     * ensureInitialized call returns early.
     */
    private boolean initialized = false;

    /**
     * Called from recordUserInfoEvent so that an event recorded before any explicit init is merged
     * into the stored list and does not replace it when the list is saved.
     */
    private void ensureInitialized()
    {
        if (initialized)
            return;

        init();
    }

    /**
     * Adds a startup entry only when the signed-in account has a non-empty vuid that differs from
     * the head entry's vuid. The event is expire or login, depending on the account's is_expired
     * flag.
     */
    private void checkCurrentUser()
    {
        AccountInfo userInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();

        if (userInfo == null)
            return;

        String vuid = userInfo.vuserid;

        // 有账号id才记录
        if (TextUtils.isEmpty(vuid))
            return;

        if (UserInfoUtils.isDifferentFromLatest(userInfoList, vuid))
        {
            UserIdentity userData = new UserIdentity();
            userData.setVuid(vuid);
            userData.setKtLogin(userInfo.kt_login);
            userData.setNick(userInfo.nick);

            UserEvent userEvent = new UserEvent();

            // 初始化时的事件用空字符串表示时间
            userEvent.setTime("");

            if (userInfo.is_expired)
            {
                userEvent.setEvent("expire");
            }
            else
            {
                userEvent.setEvent("login");
            }

            if (FdLog.isDebugEnabled())
            {
                FdLog.debug(TAG, "initCheckCurrentUserInfo");
            }

            UserInfoUtils.addUserInfo(userInfoList, userData, userEvent);
            saveUserInfoList();
        }
    }

    /**
     * Serializes on the caller's thread, where the lock is held, and gives only the resulting
     * string to the IO task, so the background write never reads the live list.
     */
    private void saveUserInfoList()
    {
        if (FdLog.isDebugEnabled())
        {
            FdLog.debug(TAG, "saveUserInfoList");
        }

        final String userInfoString = UserInfoUtils.toJsonString(this.userInfoList);

        if (TextUtils.isEmpty(userInfoString))
        {
            FdLog.warn(TAG, "saveUserInfoList userInfoString empty");
            return;
        }

        TaskExecutor.execIoTask(new Runnable()
        {
            @Override
            public void run()
            {
                FdStorage.setString("fd_user_info", userInfoString);
            }
        });
    }

    // 获取用户信息
    public synchronized String getUserInfoString()
    {
        return UserInfoUtils.toJsonString(this.userInfoList);
    }

    /**
     * Loading appends to userInfoList, so running it twice would duplicate the stored entries; the
     * initialized flag stops the second run.
     */
    public synchronized void init()
    {
        if (initialized)
        {
            FdLog.info(TAG, "already init return");
            return;
        }

        // An empty string, including the default, is treated by parseUserInfoList as no records.
        final String userString = FdStorage.getString("fd_user_info", "");

        UserInfoUtils.parseUserInfoList(userInfoList, userString);

        // Runs after loading so the signed-in account is compared with the stored head entry, not
        // with an empty list.
        checkCurrentUser();

        initialized = true;
    }

    /**
     * Drops events whose vuid or event type is empty. For a known vuid, updateUserInfo appends the
     * event, or rejects a repeated vip_update, and the entry moves to the front. An unknown vuid
     * gets a new front entry. Example: with [A, B, C], a login for C gives [C, A, B], and a login
     * for D gives [D, A, B] with C dropped.
     */
    public synchronized void recordUserInfoEvent(UserIdentity userData, UserEvent userEvent)
    {
        String vuid = userData.getVuid();

        String event = userEvent.getEvent();

        if (TextUtils.isEmpty(vuid) || TextUtils.isEmpty(event))
        {
            FdLog.warn(TAG, "recordUserInfoEvent invalid param, vuid:" + vuid + ", eventType:" + event);
            return;
        }

        ensureInitialized();

        // With nothing to match against, the event always starts a new entry.
        if (userInfoList.size() <= 0)
        {
            UserInfoUtils.addUserInfo(userInfoList, userData, userEvent);
        }
        else
        {
            // Returns -1 when the vuid is absent, which isValidIndex rejects, so that case falls
            // through to adding a new entry.
            int find = UserInfoUtils.indexOfVuid(userInfoList, vuid);

            // find
            if (UserInfoUtils.isValidIndex(find))
            {
                UserInfo2 userInfo = userInfoList.get(find);

                boolean needSave = UserInfoUtils.updateUserInfo(userInfo, userData, userEvent);
                // A rejected event leaves the list untouched, so the entry is neither moved nor
                // saved.
                if (!needSave)
                {
                    FdLog.info(TAG, "recordUserInfoEvent not update, no need save userInfo");
                    return;
                }

                // 不在首位，需要添加到首位
                if (find != 0)
                {
                    // Removing and then inserting at 0 keeps the other entries in their relative
                    // order.
                    userInfo = userInfoList.remove(find);
                    userInfoList.add(0, userInfo);
                }
            }
            else
            {
                UserInfoUtils.addUserInfo(userInfoList, userData, userEvent);
            }
        }

        saveUserInfoList();
    }
}
