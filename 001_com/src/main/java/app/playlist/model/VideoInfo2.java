/*
 * Mutable description of a video or program: name, credits, region, year, cover and category, plus
 * an episode count, score, VIP flag and a list of PlaylistSection. Values are set field by field.
 * id, desc, actor and type have setters only, so they cannot be read back through this class.
 */
package app.playlist.model;

import java.util.List;

public class VideoInfo2 {
    private String id;
    private String name;
    private String director;
    private String area;
    private String year;

    /**
     * Starts as an empty string, unlike the other strings, which start null; setLanguage can still
     * store null.
     */
    private String language = "";
    private String actor;
    private String cover;
    private String desc;
    private String category;
    /**
     * Starts at -1, so a count that was never set stays apart from a real count of zero.
     */
    private int episodeCount = -1;
    private int score;
    private String type;
    private boolean vip;
    private List<PlaylistSection> sections;
    private String tag;

    public void setYear(String year) {
        this.year = year;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the stored list itself, or null if setSections was never called; edits to it change
     * this object.
     */
    public List<PlaylistSection> getSections() {
        return sections;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isVip() {
        return vip;
    }

    public String getArea() {
        return area;
    }

    public String getCover() {
        return cover;
    }

    public String getDirector() {
        return director;
    }

    public String getYear() {
        return year;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSections(List<PlaylistSection> sections) {
        this.sections = sections;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setDirector(String director) {
        this.director = director;
    }
}
