/*
 * Holds one team's id, name, logo URL, score, category id and total. Strings start as "" rather
 * than null. equals and hashCode both use all six fields, so equal objects get equal hashes.
 * toString prints each field for logging.
 */
package com.tencent.qqlivetv.model.sports.bean;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 队伍信息
 */
public class TeamInfo {

    /**
     * Setters accept any value, including null, and the builders below compare nulls too.
     */
    private String teamId = "";
    private String teamName = "";
    private String teamLogo = "";
    private String teamScore = "";
    private String cateId = "";
    /**
     * Has no getter but still takes part in equals, hashCode and toString.
     */
    private int total = 0;

    public String getTeamId() {
        return teamId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getName() {
        return teamName;
    }

    public String getLogoUrl() {
        return teamLogo;
    }

    public String getTeamScore() {
        return teamScore;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public void setTeamScore(String teamScore) {
        this.teamScore = teamScore;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs a nonzero odd seed and multiplier.
        return new HashCodeBuilder(17, 37).append(teamId)
                .append(teamLogo)
                .append(teamName)
                .append(teamScore)
                .append(cateId)
                .append(total)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class check: a subclass instance never equals a TeamInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final TeamInfo other = (TeamInfo) obj;
        return new EqualsBuilder().append(this.teamId, other.teamId)
                .append(this.teamLogo, other.teamLogo)
                .append(this.teamName, other.teamName)
                .append(this.teamScore, other.teamScore)
                .append(this.cateId, other.cateId)
                .append(this.total, other.total).isEquals();
    }

    @Override
    public String toString() {
        return "{teamId='" + teamId + '\'' +
                ", teamName='" + teamName + '\'' +
                ", teamLogo='" + teamLogo + '\'' +
                ", teamScore='" + teamScore + '\'' +
                ", cateId='" + cateId + '\'' +
                ", total=" + total + '}';
    }

    /**
     * Names which side a team takes.
     */
    public enum TeamType {
        LEFT,  //左侧队伍
        RIGHT  //右侧队伍
    }
}
