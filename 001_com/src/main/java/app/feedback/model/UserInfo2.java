/*
 * Pairs one account identity with its recent events, oldest first. UserInfoUtils caps the events
 * at five and stores the pair as one JSON object with vuid, kt_login, nick and an events array.
 */
package app.feedback.model;

import java.util.List;

public class UserInfo2
{
    private UserIdentity mData;
    private List<UserEvent> mEvents; // 最近的事件

    public UserIdentity getData()
    {
        return mData;
    }

    public List<UserEvent> getEvents()
    {
        return mEvents;
    }

    public void setData(UserIdentity data)
    {
        mData = data;
    }

    public void setEvents(List<UserEvent> events)
    {
        mEvents = events;
    }

    @Override
    public String toString()
    {
        return "UserInfo{" +
                "mData=" + mData +
                ", mEvents=" + mEvents +
                '}';
    }
}
