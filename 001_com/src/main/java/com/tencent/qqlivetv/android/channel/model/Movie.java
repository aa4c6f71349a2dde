/*
 * Holds one channel program's display data: its id, title, description, card image, intent and
 * video links, and version. It also holds two platform row IDs, which are set after construction.
 * Every constructor ends in the seven-argument one, which puts the movie in the ADD state until
 * setState changes it. Text getters other than getId and getVersion turn null into an empty
 * string. Equality compares only the content fields, ignoring case, and leaves out the two row IDs
 * and the state.
 */
package com.tencent.qqlivetv.android.channel.model;

import java.io.Serializable;

/**
 * 频道单个节目内容的描述信息类
 */
public class Movie implements Serializable {

    //系统添加到频道中的节目ID
    private long programId;
    //系统节目添加到WatchNext中的ID，用以查询特定专辑或节目是否在WatchNext中
    private long watchNextId;
    private String id;
    private String title;
    private String description;
    private String cardImageUrl;
    private String version;

    private String intentUrl;

    private String videoUrl;

    private MetaState state;

    /**
     * The shorter constructors pass null for the trailing intent and video URLs.
     */
    public Movie(String id, String title, String description, String cardImageUrl, String version) {
        this(id, title, description, cardImageUrl, version, null);
    }

    public Movie(String id, String title, String description, String cardImageUrl, String version, String intentUrl) {
        this(id, title, description, cardImageUrl, version, intentUrl, null);
    }

    public Movie(String id, String title, String description, String cardImageUrl, String version, String intentUrl,
            String videoUrl) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.cardImageUrl = cardImageUrl;
        this.version = version;
        this.intentUrl = intentUrl;
        this.videoUrl = videoUrl;
        // Every newly built movie starts as ADD, whichever constructor was used.
        state = MetaState.ADD;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getWatchNextId() {
        return watchNextId;
    }

    public void setWatchNextId(long watchNextId) {
        this.watchNextId = watchNextId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // Null becomes "" here and in the other text getters, while getId and getVersion return
        // the stored value, which may be null.
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getIntentUrl() {
        return intentUrl == null ? "" : intentUrl;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public String getCardImageUrl() {
        return cardImageUrl == null ? "" : cardImageUrl;
    }

    public MetaState getState() {
        return state;
    }

    public void setState(MetaState state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "Movie{" +
                "id='" + id + '\'' +
                ", programId='" + programId + '\'' +
                ", watchNextId='" + watchNextId + '\'' +
                ", title='" + title + '\'' +
                ", intentUrl='" + intentUrl + '\'' +
                ", cardImageUrl='" + cardImageUrl + '\'' +
                ", state='" + state.name() + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof Movie) {
            Movie other = (Movie) o;
            // The key joins seven fields in order, and a null field adds the text "null". Because
            // programId, watchNextId and state are left out, two movies with different row IDs but
            // the same content compare equal.
            String thisKey = id + title + description + cardImageUrl + intentUrl + videoUrl + version;
            String otherKey = other.id + other.title + other.description + other.cardImageUrl + other.intentUrl + other.videoUrl + other.version;
            // Case is ignored, so with all other fields equal, titles "News" and "NEWS" make the
            // two movies equal.
            return thisKey.equalsIgnoreCase(otherKey);
        }
        return false;
    }
}
