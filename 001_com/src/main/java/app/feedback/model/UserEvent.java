/*
 * Holds one recorded account event as plain strings. UserInfoUtils writes time and event for every
 * entry, adds from only for login events, and adds is_vip and vip_end only for vip_update events,
 * but reads all five back whatever the type.
 */
package app.feedback.model;

public class UserEvent
{
    /**
     * UserInfoManager.checkCurrentUser sets this to an empty string for the event it records at
     * startup, so it does not mark when that event happened.
     */
    private String time;
    private String event; // 事件类型，如 "login"（登录）, "expire"（过期）, "vip_update"
    private String from; // 当event为"login"时，此字段表示登录来源
    private String isVip; // vip状态字段
    private String vipEnd; // vip到期时间

    public String getTime()
    {
        return time;
    }

    public String getEvent()
    {
        return event;
    }

    public String getFrom()
    {
        return from;
    }

    public String getVipEnd()
    {
        return vipEnd;
    }

    public String getIsVip()
    {
        return isVip;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setEvent(String event)
    {
        this.event = event;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    public void setVipEnd(String vipEnd)
    {
        this.vipEnd = vipEnd;
    }

    public void setIsVip(String isVip)
    {
        this.isVip = isVip;
    }

    @Override
    public String toString()
    {
        return "{" +
                "time='" + time + '\'' +
                ", event='" + event + '\'' +
                ", from='" + from + '\'' +
                ", is_vip='" + isVip + '\'' +
                ", vip_end='" + vipEnd + '\'' +
                '}';
    }
}
