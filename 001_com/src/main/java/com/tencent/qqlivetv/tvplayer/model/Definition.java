/*
 * Models the definitions a video offers as an insertion-ordered map from definition name to its
 * DeformatInfo, plus the one currently selected. Index queries walk that map in insertion order,
 * so position 0 is the first entry added and the last entry is what isTopDefinition treats as the
 * top. getInfoAt turns a position into an entry and indexOfDefinition turns a name back into a
 * position over the same order.
 */
package com.tencent.qqlivetv.tvplayer.model;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Definition implements Serializable {
    public DeformatInfo currentInfo;
    /**
     * Keyed by definition name; insertion order fixes each entry's index, and putting an existing
     * key again replaces its value but keeps its position.
     */
    public final LinkedHashMap<String, DeformatInfo> infoMap = new LinkedHashMap();

    /**
     * Details for one definition: the name that getCurrentIndex and isTopDefinition look up as a
     * map key, a display name, a vip level, a login flag and the player's DefnInfo.
     */
    public static class DeformatInfo implements Serializable {
        private String defn;
        private TVKNetVideoInfo.DefnInfo defnInfo;
        private String defnShowName;
        private boolean needLogin;
        private int vip;

        public String getDefn() {
            return this.defn;
        }

        public void setDefn(String defn) {
            this.defn = defn;
        }

        public String getDefnShowName() {
            return this.defnShowName;
        }

        public void setDefnShowName(String defnShowName) {
            this.defnShowName = defnShowName;
        }

        public int getVip() {
            return this.vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public boolean isNeedLogin() {
            return this.needLogin;
        }

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public TVKNetVideoInfo.DefnInfo getDefnInfo() {
            return this.defnInfo;
        }

        public void setDefnInfo(TVKNetVideoInfo.DefnInfo defnInfo) {
            this.defnInfo = defnInfo;
        }

        @Override
        public String toString() {
            return "defn=" + this.defn + " defnShowName=" + this.defnShowName + " isVip=" + this.vip + " isNeedLogin=" + this.needLogin;
        }
    }

    /**
     * Example: with sd, hd, shd in the map and current hd, the result is 1; no current info or an
     * empty defn gives -1, while a defn missing from a non-empty map resolves through
     * indexOfDefinition to the last index, here 2.
     */
    public int getCurrentIndex() {
        DeformatInfo deformatInfo = this.currentInfo;
        return (deformatInfo == null || TextUtils.isEmpty(deformatInfo.getDefn())) ? -1 : indexOfDefinition(this.currentInfo.getDefn());
    }

    /**
     * No current definition counts as top. Otherwise, with sd, hd, shd and current shd, the index
     * is 2, which equals size - 1, so true; a name not in the map also resolves to 2 and returns
     * true.
     */
    public boolean isTopDefinition() {
        DeformatInfo deformatInfo = this.currentInfo;
        if (deformatInfo == null || TextUtils.isEmpty(deformatInfo.getDefn())) {
            return true;
        }
        int definition = indexOfDefinition(this.currentInfo.getDefn());
        return definition == -1 || definition == this.infoMap.size() - 1;
    }

    /**
     * getDefinitionNames rebuilds the name list on each call, so this method builds it up to three
     * times. Example: with sd, hd, shd, position 1 returns hd's info, and position 3 or -1 returns
     * null.
     */
    public DeformatInfo getInfoAt(int position) {
        if (getDefinitionNames() == null || position < 0 || position >= getDefinitionNames().size()) {
            return null;
        }
        String definition = getDefinitionNames().get(position);
        if (!TextUtils.isEmpty(definition)) {
            return this.infoMap.get(definition);
        }
        return null;
    }

    public boolean containsDefinition(String definition) {
        if (this.infoMap == null || this.infoMap.isEmpty() || TextUtils.isEmpty(definition)) {
            return false;
        }
        return this.infoMap.containsKey(definition);
    }

    /**
     * Returns a new list of keys in insertion order, empty rather than null for an empty map, so
     * callers may change it without touching the map.
     */
    public ArrayList<String> getDefinitionNames() {
        ArrayList<String> definitions = new ArrayList();
        if (!this.infoMap.isEmpty()) {
            for (Map.Entry<String, DeformatInfo> entry : this.infoMap.entrySet()) {
                definitions.add(entry.getKey());
            }
        }
        return definitions;
    }

    // Returns -1 for an empty map; if the key is absent, the last index is returned.
    public int indexOfDefinition(String definition) {
        int i = -1;
        if (this.infoMap.size() > 0) {
            for (Map.Entry<String, DeformatInfo> entry : this.infoMap.entrySet()) {
                i++;
                if (TextUtils.equals(entry.getKey(), definition)) {
                    return i;
                }
            }
        }
        return i;
    }
}
