/*
 * Holds one parsed entry of a LookHimVid: title, length text, star pictures, stars and footage
 * time ranges, with nested VideoFootage and Star value types. All three types define equals and
 * hashCode over every one of their fields, so lists of them compare element by element. Two shared
 * comparators sort footages by start and stars by id. KanTaRequest fills each item through the
 * setters.
 */
package com.tencent.qqlivetv.model.kanta.data;

import java.util.Comparator;
import java.util.List;

public class LookHimItem {
    /**
     * Values taken from the response's type field; a missing field reads as 0, TYPE_UNKNOWN.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_CP = 2;

    public static final int ADD_ON_TYPE_NORMAL = 0;
    public static final int ADD_ON_TYPE_TOTAL = 1;

    /**
     * KanTaRequest never sets this, so parsed items keep ADD_ON_TYPE_NORMAL unless setAdd_onType
     * changes it.
     */
    private int add_onType = ADD_ON_TYPE_NORMAL;

    private int type;

    private String title;
    private String videoLengthText;
    private List<String> starsPic;
    /**
     * Taken from the response as it is rather than summed from vidFootages.
     */
    private int vidFootageLenSum;
    private List<VideoFootage> vidFootages;
    private List<Star> stars;

    public int getAdd_onType() {
        return add_onType;
    }

    public void setAdd_onType(int add_onType) {
        this.add_onType = add_onType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getStarsPic() {
        return starsPic;
    }

    public void setStarsPic(List<String> starsPic) {
        this.starsPic = starsPic;
    }

    public List<Star> getStars() {
        return stars;
    }

    public void setStars(List<Star> stars) {
        this.stars = stars;
    }

    public String getVideoLengthText() {
        return videoLengthText;
    }

    public void setVideoLengthText(String videoLengthText) {
        this.videoLengthText = videoLengthText;
    }

    public int getVidFootageLenSum() {
        return vidFootageLenSum;
    }

    public void setVidFootageLenSum(int vidFootageLenSum) {
        this.vidFootageLenSum = vidFootageLenSum;
    }

    public List<VideoFootage> getVidFootages() {
        return vidFootages;
    }

    public void setVidFootages(List<VideoFootage> vidFootages) {
        this.vidFootages = vidFootages;
    }

    /**
     * Start and end bounds of one range from the vidFootages array, kept in whatever unit the
     * response uses.
     */
    public static class VideoFootage {
        public VideoFootage(int start, int end) {
            startTime = start; endTime = end;
        }

        public VideoFootage() {}

        public int startTime;
        public int endTime;

        /**
         * Accepts only a non-empty, non-negative range: (0, 1) passes, (5, 5) fails endTime >
         * startTime, and (-1, 10) fails startTime >= 0.
         */
        public boolean isValid() {
            return endTime > startTime && endTime > 0 && startTime >= 0;
        }

        @Override
        @SuppressWarnings("all")
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            VideoFootage that = (VideoFootage) o;

            if (startTime != that.startTime) {
                return false;
            }

            if (endTime != that.endTime) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal ranges hash equally; e.g. (1, 2) gives
            // 31 * 1 + 2 = 33.
            int result = startTime;
            result = 31 * result + endTime;
            return result;
        }
    }

    /**
     * Two stars are equal only when id, name and alias all match, and a null name or alias matches
     * only null.
     */
    public static class Star {
        public Star() {

        }

        public Star(int id) {
            this.id = id;
        }

        public int id;
        public String name;
        public List<String> alias;

        @Override
        @SuppressWarnings("all")
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Star star = (Star) o;

            if (id != star.id) {
                return false;
            }
            if (name != null ? !name.equals(star.name) : star.name != null) {
                return false;
            }
            return alias != null ? alias.equals(star.alias) : star.alias == null;

        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (alias != null ? alias.hashCode() : 0);
            return result;
        }
    }

    /**
     * Compares all eight fields, add_onType included, so items parsed alike but given different
     * add_onType values are unequal; a null field matches only null.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LookHimItem item = (LookHimItem) o;

        if (add_onType != item.add_onType) {
            return false;
        }
        if (type != item.type) {
            return false;
        }
        if (vidFootageLenSum != item.vidFootageLenSum) {
            return false;
        }
        if (title != null ? !title.equals(item.title) : item.title != null) {
            return false;
        }
        if (videoLengthText != null ? !videoLengthText.equals(item.videoLengthText) : item.videoLengthText != null) {
            return false;
        }
        if (starsPic != null ? !starsPic.equals(item.starsPic) : item.starsPic != null) {
            return false;
        }
        if (vidFootages != null ? !vidFootages.equals(item.vidFootages) : item.vidFootages != null) {
            return false;
        }
        return stars != null ? stars.equals(item.stars) : item.stars == null;

    }

    @Override
    public int hashCode() {
        // Folds in the same eight fields as equals with the 31 multiplier, so equal items give
        // equal hashes.
        int result = add_onType;
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (videoLengthText != null ? videoLengthText.hashCode() : 0);
        result = 31 * result + (starsPic != null ? starsPic.hashCode() : 0);
        result = 31 * result + vidFootageLenSum;
        result = 31 * result + (vidFootages != null ? vidFootages.hashCode() : 0);
        result = 31 * result + (stars != null ? stars.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        // The lists print through their own toString; VideoFootage and Star don't override it, so
        // their elements appear as class name and hash.
        return "LookHimItem{" +
                "add_onType=" + add_onType +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", videoLengthText='" + videoLengthText + '\'' +
                ", starsPic=" + starsPic +
                ", vidFootageLenSum=" + vidFootageLenSum +
                ", vidFootages=" + vidFootages +
                ", stars=" + stars +
                '}';
    }

    /**
     * Orders footages by startTime only; ranges with equal starts compare as 0 whatever their
     * ends. Branching on < and > instead of subtracting avoids int overflow for far-apart values
     * such as Integer.MIN_VALUE and 1.
     */
    public static Comparator<VideoFootage> sFootAgesComparator = new Comparator<VideoFootage>() {
        @Override
        public int compare(VideoFootage lhs, VideoFootage rhs) {
            return orderByStartTime(lhs, rhs);
        }

        public int orderByStartTime(VideoFootage o1, VideoFootage o2) {
            if (o1.startTime < o2.startTime) {
                return -1;
            } else if (o1.startTime > o2.startTime) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Orders stars by ascending id using the same branch-based comparison; stars with equal ids
     * compare as 0 even when their names differ, although Star.equals treats them as unequal.
     */
    public static Comparator<Star> sStarsComparator = new Comparator<Star>() {
        @Override
        public int compare(Star lhs, Star rhs) {
            return orderById(lhs, rhs);
        }

        public int orderById(Star o1, Star o2) {
            if (o1.id < o2.id) {
                return -1;
            } else if (o1.id > o2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    };
}
