package com.tencent.qqlivetv.model.sports.bean;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A button on a match, team or player page; it jumps to its target when clicked.
 */
public class Button {
    private String title = "";
    private String iconUrl = "";
    private String targetType = "";
    private String targetUrl = "";
    private int button_type;
    private String action_url = "";
    private String alias = "";

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getAction_url() {
        return action_url;
    }

    public int getButton_type() {
        return button_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setButton_type(int button_type) {
        this.button_type = button_type;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(iconUrl).append(targetType).append(targetUrl).append(title)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The fields MatchCollectionHelper.isButtonDataChanged compares.
        final Button other = (Button) obj;
        return new EqualsBuilder().append(this.iconUrl, other.iconUrl)
                .append(this.targetType, other.targetType)
                .append(this.targetUrl, other.targetUrl)
                .append(this.title, other.title).isEquals();
    }
}
