/*
 * Static helpers that maintain and serialize the recent-account list kept by UserInfoManager. They
 * insert accounts at the front with a cap of three, find an account by vuid, append events with a
 * cap of five per account while skipping repeated vip_update states, and convert the list to and
 * from a JSON array of account objects that each carry an events array. The helpers change the
 * lists they are given and do no locking, so callers must serialize access, as UserInfoManager
 * does with its synchronized methods.
 */
package app.feedback.model;

import android.text.TextUtils;

import app.feedback.log.FdLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtils
{
    private static final String TAG = "UserInfoUtils";

    /**
     * Wraps the identity and a one-event list in a new entry at index 0, then drops entries from
     * the end until three remain. For example, [A, B, C] plus D leaves [D, A, B]. It does not
     * check whether the vuid is already in the list.
     */
    public static void addUserInfo(List<UserInfo2> userInfoList, UserIdentity userData, UserEvent userEvent)
    {
        if (FdLog.isDebugEnabled())
        {
            FdLog.debug(TAG, "addUserInfo userData:" + userData + ", userEvent:" + userEvent);
        }

        UserInfo2 userInfo = new UserInfo2();
        userInfo.setData(userData);

        List<UserEvent> userEventList = new ArrayList<>();
        userEventList.add(userEvent);

        userInfo.setEvents(userEventList);
        userInfoList.add(0, userInfo);

        // 保持在限制数量内
        while (userInfoList.size() > 3)
        {
            userInfoList.remove(userInfoList.size() - 1);
        }
    }

    /**
     * Returns the index of the first entry whose identity has exactly this vuid. It returns -1
     * when vuid is empty or nothing matches, and it skips null entries and null identities.
     */
    public static int indexOfVuid(List<UserInfo2> userInfoList, String vuid)
    {
        int result = -1;

        if (TextUtils.isEmpty(vuid))
            return result;

        for (int i = 0; i < userInfoList.size(); i++)
        {
            UserInfo2 userInfo = userInfoList.get(i);

            if (userInfo == null)
                continue;

            UserIdentity userData = userInfo.getData();

            if (userData == null)
                continue;

            if (TextUtils.equals(vuid, userData.getVuid()))
            {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Adds one JSON object for each non-null event. A null or empty list leaves jsonArray
     * untouched, so the account is still written with an empty events array.
     */
    private static void writeEvents(JSONArray jsonArray, List<UserEvent> userEvents) throws JSONException
    {
        if (userEvents == null || userEvents.size() <= 0)
        {
            return;
        }

        for (int i = 0; i < userEvents.size(); i++)
        {
            UserEvent event = userEvents.get(i);

            if (event == null)
                continue;

            JSONObject obj = new JSONObject();

            obj.put("time", event.getTime());

            String eventType = event.getEvent();
            obj.put("event", eventType);

            // Any other type, such as expire, is written with only time and event.
            if ("login".equals(eventType))
            {
                obj.put("from", event.getFrom());
            }
            else if ("vip_update".equals(eventType))
            {
                obj.put("is_vip", event.getIsVip());
                obj.put("vip_end", event.getVipEnd());
            }

            jsonArray.put(obj);
        }
    }

    /**
     * Reads every field of every event, whatever its type. optString gives an empty string for a
     * missing key, so a login event comes back with empty is_vip and vip_end rather than null.
     */
    private static void readEvents(List<UserEvent> userEvents, JSONArray jsonArray)
    {
        if (jsonArray == null || jsonArray.length() <= 0)
            return;

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject obj = jsonArray.optJSONObject(i);

            if (obj == null)
                continue;

            UserEvent event = new UserEvent();

            event.setTime(obj.optString("time"));
            event.setEvent(obj.optString("event"));
            event.setFrom(obj.optString("from"));
            event.setIsVip(obj.optString("is_vip"));
            event.setVipEnd(obj.optString("vip_end"));

            userEvents.add(event);
        }
    }

    /**
     * Appends parsed entries to the end of userInfoList in stored order, so the list passed in
     * must not already hold loaded entries. Elements that are not objects are skipped, and missing
     * identity fields become empty strings.
     */
    public static void parseUserInfoList(List<UserInfo2> userInfoList, String userString)
    {
        if (TextUtils.isEmpty(userString))
            return;

        try
        {
            JSONArray jsonArray = new JSONArray(userString);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // parse user
                JSONObject obj = jsonArray.optJSONObject(i);

                if(obj == null)
                    continue;

                UserIdentity data = new UserIdentity();
                data.setVuid(obj.optString("vuid"));
                data.setKtLogin(obj.optString("kt_login"));
                data.setNick(obj.optString("nick"));

                // parse event
                List<UserEvent> events = new ArrayList<UserEvent>();
                readEvents(events, obj.optJSONArray("events"));

                UserInfo2 userInfo = new UserInfo2();

                userInfo.setData(data);
                userInfo.setEvents(events);

                userInfoList.add(userInfo);
            }
        }
        catch (JSONException e)
        {
            FdLog.error(TAG, "getUserInfoList ex:" + e.toString());
        }

        if (FdLog.isDebugEnabled())
        {
            if (userInfoList.size() > 0)
            {
                for (int i = 0; i < userInfoList.size(); i++)
                {
                    FdLog.debug(TAG, "getUserInfoList :" + userInfoList.get(i));
                }
            }
            else
            {
                FdLog.debug(TAG, "getUserInfoList no record");
            }
        }
    }

    /**
     * Builds a JSON array of account objects in list order and skips null entries and entries
     * without an identity. An empty list yields "[]".
     */
    public static String toJsonString(List<UserInfo2> userInfoList)
    {
        JSONArray userArray = new JSONArray();

        try
        {
            for (int i = 0; i < userInfoList.size(); i++)
            {
                UserInfo2 userInfo = userInfoList.get(i);

                if (userInfo == null)
                    continue;

                UserIdentity userData = userInfo.getData();

                if (userData == null)
                    continue;

                JSONObject userObj = new JSONObject();

                // org.json drops a key whose value is null, so a null vuid, kt_login or nick is
                // omitted here and is read back as an empty string.
                userObj.put("vuid", userData.getVuid());
                userObj.put("kt_login", userData.getKtLogin());
                userObj.put("nick", userData.getNick());

                JSONArray eventsArray = new JSONArray();
                writeEvents(eventsArray, userInfo.getEvents());

                userObj.put("events", eventsArray);

                userArray.put(userObj);
            }
        }
        catch (JSONException e)
        {
            // Accounts serialized before the exception are still in userArray and are returned.
            FdLog.error(TAG, "getUserInfoString ex:" + e.toString());
        }

        final String result = userArray.toString();

        if (FdLog.isDebugEnabled())
        {
            FdLog.debug(TAG, "getUserInfoString :" + result);
        }

        return result;
    }

    /**
     * Returns true when the list is empty or when its head entry has no identity or an empty vuid;
     * otherwise it returns true only if the head's vuid differs. Only index 0 is checked, so a
     * vuid that appears further down still counts as different.
     */
    public static boolean isDifferentFromLatest(List<UserInfo2> userInfos, String vuid)
    {
        if (userInfos.size() <= 0)
            return true;

        UserInfo2 userInfo = userInfos.get(0);

        if (userInfo == null)
            return true;

        UserIdentity userIdentity = userInfo.getData();

        if (userIdentity == null)
            return true;

        String currVuid = userIdentity.getVuid();

        if (TextUtils.isEmpty(currVuid))
            return true;

        return !TextUtils.equals(currVuid, vuid);
    }

    /**
     * Returns true to reject an event. This happens for any event whose incoming identity has no
     * vuid, and for a vip_update whose is_vip and vip_end both equal those of an earlier
     * vip_update for this account. An empty incoming value never matches. Example: with stored
     * is_vip V and vip_end E, an incoming V and E is rejected, but V with F is kept.
     */
    private static boolean isFilteredEvent(UserInfo2 userInfo, UserIdentity userData, UserEvent userEvent)
    {
        if (TextUtils.isEmpty(userData.getVuid()))
            return true;

        // 相同的 vip 状态改变事件不重复记录
        if ("vip_update".equals(userEvent.getEvent()))
        {
            List<UserEvent> userEvents = userInfo.getEvents();

            if (userEvents == null)
                userEvents = new ArrayList<UserEvent>();

            for (int i = 0; i < userEvents.size(); i++)
            {
                UserEvent item = userEvents.get(i);

                if (item == null)
                    continue;

                if ("vip_update".equals(item.getEvent()))
                {
                    boolean vipEndSame = false;
                    boolean isVipSame = false;

                    String vipEnd = userEvent.getVipEnd();
                    if (!TextUtils.isEmpty(vipEnd))
                    {
                        vipEndSame = vipEnd.equals(item.getVipEnd());
                    }

                    String isVip = userEvent.getIsVip();
                    if (!TextUtils.isEmpty(isVip))
                    {
                        isVipSame = isVip.equals(item.getIsVip());
                    }

                    if (vipEndSame && isVipSame)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns false and changes nothing when isFilteredEvent rejects the event. Otherwise it
     * appends the event and drops the oldest events until five remain. Only a login event replaces
     * the stored identity, so nick and kt_login that arrive with other event types are ignored.
     */
    public static boolean updateUserInfo(UserInfo2 userInfo, UserIdentity userData, UserEvent userEvent)
    {
        if (FdLog.isDebugEnabled())
        {
            FdLog.debug(TAG, "updateUserInfo userData:" + userData + ", userEvent:" + userEvent);
        }

        if (isFilteredEvent(userInfo, userData, userEvent))
        {
            FdLog.info(TAG, "updateUserInfo filterEvent, userData:" + userData + ", userEvent:" + userEvent);
            return false;
        }

        List<UserEvent> userEvents = userInfo.getEvents();

        // setEvents below attaches this new list, so an entry that had no events starts collecting
        // them.
        if (userEvents == null)
            userEvents = new ArrayList<UserEvent>();

        userEvents.add(userEvent);

        // 保持在限制数量内
        while (userEvents.size() > 5)
        {
            userEvents.remove(0);
        }

        // 登录事件时更新用户信息
        if ("login".equals(userEvent.getEvent()))
        {
            userInfo.setData(userData);
        }

        userInfo.setEvents(userEvents);

        return true;
    }

    /**
     * Accepts 0 through 2, matching the three-entry cap in addUserInfo, and rejects the -1 that
     * indexOfVuid returns for no match.
     */
    public static boolean isValidIndex(int index)
    {
        return index >= 0 && index < 3;
    }
}
