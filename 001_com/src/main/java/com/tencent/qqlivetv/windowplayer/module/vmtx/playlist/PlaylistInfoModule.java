/*
 * Declares the read-only side of playlist tab state: an observable record that pairs a play menu
 * ID with a tab ID. The record's equals and hashCode compare both fields and accept nulls, so two
 * records built from the same pair are equal.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import com.lanvenex.video.data.jce.tvVideoSuper.PlayMenuID;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

import java.util.Objects;

public abstract class PlaylistInfoModule extends ModuleInfo {
    /** 当前播放所在选集标签的可观察数据 */
    public abstract ObservableField2<PlaylistTabInfo> getTabInfoCenter();

    /**
     * 当前播放所在的选集标签信息
     */
    public static class PlaylistTabInfo {
        /** 当前播放菜单项ID */
        public final PlayMenuID playMenuId;
        /** 当前播放Tab卡ID */
        public final String tabId;

        /**
         * Package-private constructor; either field may be null.
         */
        PlaylistTabInfo(PlayMenuID playMenuId, String tabId) {
            this.playMenuId = playMenuId;
            this.tabId = tabId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // The exact class is compared rather than instanceof, so a subclass instance never
            // equals a base instance.
            if (obj == null || getClass() != obj.getClass()) return false;

            PlaylistTabInfo that = (PlaylistTabInfo) obj;
            return Objects.equals(playMenuId, that.playMenuId) &&
                    Objects.equals(tabId, that.tabId);
        }

        @Override
        public int hashCode() {
            // Combines the two hashes with the usual 31 multiplier. A null field contributes 0,
            // which matches equals treating two nulls as equal.
            int result = playMenuId != null ? playMenuId.hashCode() : 0;
            result = 31 * result + (tabId != null ? tabId.hashCode() : 0);
            return result;
        }
    }
}
