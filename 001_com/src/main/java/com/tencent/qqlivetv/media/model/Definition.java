/*
 * Holds the definitions a video offers, keyed by name in insertion order, and tracks which one is
 * current. Every index-based method relies on that order: indexOf walks the map counting entries,
 * getByIndex goes back through getNames, and the lowest or highest definition is judged by
 * position 0 or by the last position. The current choice is the separate infoMap2 object, matched
 * against the keys by its code, so it does not have to be an entry of the map.
 */
package com.tencent.qqlivetv.media.model;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Definition implements Serializable {
    private static final long serialVersionUID = 6805792719531596001L;
    /**
     * A LinkedHashMap keeps insertion order, and that order fixes every index used below; putting
     * an existing key again does not move it.
     */
    public final LinkedHashMap<String, DeformatInfo> infoMap = new LinkedHashMap<>();
    public DeformatInfo infoMap2;

    /**
     * Returns -1 when nothing is current, when the current code is empty, or when the code is not
     * a key in infoMap.
     */
    public int currentIndex() {
        if (infoMap2 == null || TextUtils.isEmpty(infoMap2.getDefn()))
            return -1;
        return indexOf(infoMap2.getDefn());
    }

    /**
     * Returns an empty string when nothing is current, but can still return null when the current
     * object has no code.
     */
    public String currentName() {
        if (infoMap2 == null)
            return "";
        return infoMap2.getDefn();
    }

    /**
     * Get all supported definitions.
     *
     * @return names
     */
    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>();
        if (infoMap.isEmpty()) {
            return names;
        }
        for (Map.Entry<String, DeformatInfo> entry : infoMap.entrySet()) {
            names.add(entry.getKey());
        }
        return names;
    }

    /**
     * getNames builds a new list on every call, so this makes up to three copies. An out-of-range
     * index or an empty key gives null. With keys sd, hd and shd, index 1 returns the entry stored
     * under hd.
     */
    public DeformatInfo getByIndex(int index) {
        if (getNames() != null) {
            if (index >= 0 && index < getNames().size()) {
                String defn = getNames().get(index);
                if (!TextUtils.isEmpty(defn)) {
                    return infoMap.get(defn);
                }
            }
        }
        return null;
    }

    /**
     * Counts entries in map order until a key equals defn. With keys sd, hd and shd,
     * indexOf("shd") is 2; a missing or null defn gives -1.
     */
    public int indexOf(String defn) {
        int index = -1;
        if (infoMap.size() > 0) {
            for (Map.Entry<String, DeformatInfo> entry : infoMap.entrySet()) {
                index++;
                if (TextUtils.equals(entry.getKey(), defn)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Gives -1 when the map is empty.
     */
    public int lastIndex() {
        return infoMap.size() - 1;
    }

    public boolean contains(String name) {
        return infoMap != null && !infoMap.isEmpty() && !TextUtils.isEmpty(name) && infoMap.containsKey(name);
    }

    /**
     * Returns true when nothing is current or the current code is not in the map, the same answer
     * as for index 0.
     */
    public boolean isLowest() {
        if (infoMap2 != null && !TextUtils.isEmpty(infoMap2.getDefn())) {
            int index = indexOf(infoMap2.getDefn());
            return index == -1 || index == 0;
        }
        return true;
    }

    /**
     * Mirrors isLowest but checks the last index. On an empty map indexOf gives -1, so this also
     * returns true.
     */
    public boolean isHighest() {
        if (infoMap2 != null && !TextUtils.isEmpty(infoMap2.getDefn())) {
            int index = indexOf(infoMap2.getDefn());
            return index == -1 || index == infoMap.size() - 1;
        }
        return true;
    }

    /**
     * Details for one definition: code, display name, vip level, whether login is needed, rank
     * (default -1), offset (default 0) and the player library's DefnInfo. It is a mutable bean,
     * filled through setters after the no-argument constructor.
     */
    public static class DeformatInfo implements Serializable {
        private static final long serialVersionUID = -4855378630185288561L;
        private String defn;
        private String defnShowName;
        private int vip;
        private boolean needLogin;
        private int rank = -1;
        private int offset = 0;
        private TVKNetVideoInfo.DefnInfo defnInfo;

        public DeformatInfo() {

        }

        public TVKNetVideoInfo.DefnInfo getDefnInfo() {
            return defnInfo;
        }

        public int getVip() {
            return vip;
        }

        public int getRank() {
            return rank;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * @return This is definition code
         */
        public String getDefn() {
            return defn;
        }

        /**
         * @return This is definition display name
         */
        public String getDefnShowName() {
            return defnShowName;
        }

        /**
         * @return Whether it needs to log in
         */
        public boolean isNeedLogin() {
            return needLogin;
        }

        public void setDefnInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
            this.defnInfo = defnInfo;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setDefn(String defn) {
            this.defn = defn;
        }

        public void setDefnShowName(String defnShowName) {
            this.defnShowName = defnShowName;
        }

        @Override
        public String toString() {
            return "defn=" + defn + " defnShowName=" + defnShowName + " isVip=" + vip + " isNeedLogin=" + needLogin;
        }
    }
}
