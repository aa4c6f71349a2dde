package com.tencent.qqlivetv.android.channel.model;

import java.io.Serializable;

/**
 * 频道描述信息类: one home screen channel of the app, with its provider id once published.
 * A new subscription starts as ADD; other states are set through setState.
 */
public class Subscription implements Serializable {
    //系统添加的频道ID
    private long channelId;
    private String name;
    private String description;
    private String appLinkIntentUri;
    private int channelLogo;
    private String version;
    private MetaState state;

    private Subscription() {
    }

    public static Subscription createSubscription(String name, String description, String appLinkIntentUri,
            int channelLogo, String version) {
        Subscription subscription = new Subscription();
        subscription.name = name;
        subscription.description = description;
        subscription.appLinkIntentUri = appLinkIntentUri;
        subscription.channelLogo = channelLogo;
        subscription.version = version;
        subscription.state = MetaState.ADD;
        return subscription;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getAppLinkIntentUri() {
        return appLinkIntentUri == null ? "" : appLinkIntentUri;
    }

    public int getChannelLogo() {
        return channelLogo;
    }

    public String getVersion() {
        return version;
    }

    public MetaState getState() {
        return state;
    }

    public void setState(MetaState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "channelId=" + channelId +
                ", name='" + name + '\'' +
                ", appLinkIntentUri='" + appLinkIntentUri + '\'' +
                ", version='" + version + '\'' +
                ", state=" + state +
                '}';
    }

    /**
     * Two subscriptions are equal when their texts, logo and version match; the provider id and
     * the state are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subscription)) {
            return false;
        }
        Subscription other = (Subscription) o;
        return getName().equals(other.getName())
                && getDescription().equals(other.getDescription())
                && getAppLinkIntentUri().equals(other.getAppLinkIntentUri())
                && channelLogo == other.channelLogo
                && String.valueOf(version).equals(String.valueOf(other.version));
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
