/*
 * Stores per-tag seen flags in an MMKV store tied to the app version. checkVersion must run before
 * an instance is used. On a first install it records the version and sets a flag that makes every
 * tag count as seen; on a version change it wipes all marks and clears that flag. Each instance
 * reads the flag once, on first access.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

import com.tencent.mmkv.MMKV;

public class VersionBasedNewTagStateStorage {

    public interface Version {
        /**
         * 判断是否是第一次安装，第一次安装表示没有上一个版本的信息。
         *
         * @param previousVersion 上一个版本的信息，可能为null
         * @return 如果认为是第一次安装，返回true
         */
        boolean isFirstInstall(String previousVersion);

        /**
         * 判断上一次使用的版本根据自身的规则，是否过期
         *
         * @param previousVersion 上一次使用的版本信息
         * @return 如果版本过期，则返回true
         */
        boolean isOutdated(String previousVersion);

        /**
         * 获取版本的名称
         *
         * @return 版本名称
         */
        String getName();
    }

    private static final String STORE_NAME = "VersionBasedNewTagStateStorage";
    private static final String KEY_VERSION = "new_tag_version";
    private static final String KEY_IS_FIRST_VERSION = "is_first_version";

    /**
     * When false, every tag counts as seen and nothing is written, so no badge ever shows.
     */
    private final boolean enabled;
    private MMKV store;
    private boolean initialized;

    public VersionBasedNewTagStateStorage(boolean enabled) {
        this.enabled = enabled;
    }

    private void ensureLoaded() {
        if (store == null) {
            store = openStore();
            // The first-version flag is read once per instance and cached, so later changes to it
            // in the store are not picked up.
            initialized = store.decodeBool(KEY_IS_FIRST_VERSION, false);
        }
    }

    private static MMKV openStore() {
        return MMKV.mmkvWithID(STORE_NAME, MMKV.SINGLE_PROCESS_MODE);
    }

    public static void checkVersion(Version version) {
        MMKV store = openStore();
        String previousVersion = store.decodeString(KEY_VERSION, null);
        // If the stored version matches the current one, neither branch runs and the existing
        // marks stay.
        if (version.isFirstInstall(previousVersion)) {
            store.encode(KEY_VERSION, version.getName());
            store.encode(KEY_IS_FIRST_VERSION, true);
        } else if (version.isOutdated(previousVersion)) {
            // clearAll removes every stored tag mark along with the old version.
            store.clearAll();
            store.encode(KEY_VERSION, version.getName());
            store.encode(KEY_IS_FIRST_VERSION, false);
        }
    }

    /**
     * 检测New标签是否已经被看过
     *
     * @param tagId New标签的ID
     * @return true, 如果New标签的看过
     */
    public boolean isTagSeen(String tagId) {
        if (!enabled) {
            return true;
        }

        ensureLoaded();
        // During a first install every tag reads as seen, so badges appear only after a later
        // version change.
        if (initialized) {
            return true;
        }
        return store.decodeBool(tagId, false);
    }

    /**
     * 设置New标签已经被看过
     *
     * @param tagId New标签的ID
     */
    public void markTagSeen(String tagId) {
        if (!enabled) {
            return;
        }

        ensureLoaded();
        // While the first-version flag is set, marks are not written, since every tag already
        // reads as seen.
        if (!initialized) {
            store.encode(tagId, true);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
